/*
 * Empty class with no members or behaviour.
 */
package com.engine.parser.filter;

public class Placeholder {}
