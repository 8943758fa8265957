package app.html.entities;

/** Marker interface without members. */
public interface EntityMarker {

}
