package com.vallelia.peoplefirst

/**
 * Private to this file, so it does not clash with other TAG names.
 */
private const val TAG = "tag"
