package com.cyverio.raltafen.model.vtod;

/**
 * An empty class with no fields or methods of its own.
 */
public final class TripInfo {
}
