package ralrator.DeltaForce.java.network;

/**
 * Kind of marker. The ordinal is the wire format (C2S_CreateMarker writes it as one byte), so the
 * order of the constants must not change.
 */
public enum MarkerType {
    POSITION,
    ENTITY,
    CONTAINER
}
