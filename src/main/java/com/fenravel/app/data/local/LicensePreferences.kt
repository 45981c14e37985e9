package com.fenravel.app.data.local

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 许可证与试用期的偏好存储
 */
@Singleton
class LicensePreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getLicenseKey(): String? = prefs.getString(KEY_LICENSE_KEY, null)

    fun setLicenseKey(key: String) {
        prefs.edit().putString(KEY_LICENSE_KEY, key).apply()
    }

    fun getActivatedTier(): String? = prefs.getString(KEY_ACTIVATED_TIER, null)

    fun setActivatedTier(tier: String) {
        prefs.edit().putString(KEY_ACTIVATED_TIER, tier).apply()
    }

    fun getActivationDate(): Long? =
        if (prefs.contains(KEY_ACTIVATION_DATE)) prefs.getLong(KEY_ACTIVATION_DATE, 0L) else null

    fun setActivationDate(date: Long) {
        prefs.edit().putLong(KEY_ACTIVATION_DATE, date).apply()
    }

    /** 0 when no trial has started. */
    fun getTrialStartDate(): Long = prefs.getLong(KEY_TRIAL_START_DATE, 0L)

    fun setTrialStartDate(date: Long) {
        prefs.edit().putLong(KEY_TRIAL_START_DATE, date).apply()
    }

    companion object {
        private const val PREFS_NAME = "license_prefs"
        private const val KEY_LICENSE_KEY = "license_key"
        private const val KEY_ACTIVATED_TIER = "activated_tier"
        private const val KEY_ACTIVATION_DATE = "activation_date"
        private const val KEY_TRIAL_START_DATE = "trial_start_date"
    }
}
