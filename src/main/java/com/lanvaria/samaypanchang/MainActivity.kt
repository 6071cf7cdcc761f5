/*
 * Declares the app's activity, which adds nothing to the platform Activity's defaults.
 */
package com.lanvaria.samaypanchang

import android.app.Activity

class MainActivity : Activity()
