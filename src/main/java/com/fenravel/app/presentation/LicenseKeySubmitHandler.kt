package com.fenravel.app.presentation

import android.app.Activity

/**
 * Handles the submission of a license key, passing it on together with the current activity.
 * Returns false when no activity is available.
 * @property currentActivity The current Android Activity, or null if not available.
 * @property onActivateLicense Callback to activate the license key with the given key and activity.
 */
class LicenseKeySubmitHandler(
    private val currentActivity: Activity?,
    private val onActivateLicense: (String, Activity) -> Boolean
) {
    operator fun invoke(licenseKey: String): Boolean {
        // With a null activity, onActivateLicense is never called, so the key is not submitted.
        return currentActivity?.let { activity ->
            onActivateLicense(licenseKey, activity)
        } ?: false
    }
}
