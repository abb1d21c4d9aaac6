/* Plain stand-in for AMap's GeocodeResult (the geocoding web service cannot be reached here); the stand-in never forward-geocodes. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
