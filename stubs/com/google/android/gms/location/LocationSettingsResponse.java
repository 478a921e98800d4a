// Stand-in for the location service's successful settings-check result.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
