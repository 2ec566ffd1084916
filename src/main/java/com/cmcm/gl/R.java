package com.cmcm.gl;

public final class R {

}
