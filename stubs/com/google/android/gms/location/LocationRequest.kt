// Stand-in for Google Play services' LocationRequest: the updates it asks for come as often as the
// providers give them.
package com.google.android.gms.location

class LocationRequest
