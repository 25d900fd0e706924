/*
 * An empty final class that declares no fields or methods of its own.
 */
package com.ixrotor.ecodrivefree;

public final class Constants {
}
