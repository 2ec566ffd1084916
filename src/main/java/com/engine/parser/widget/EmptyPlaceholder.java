/*
 * Empty package-private class with no fields or methods.
 */
package com.engine.parser.widget;

class EmptyPlaceholder {
}
