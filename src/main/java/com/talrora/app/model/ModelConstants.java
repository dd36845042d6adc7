/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.talrora.app.model;

public final class ModelConstants {
}
