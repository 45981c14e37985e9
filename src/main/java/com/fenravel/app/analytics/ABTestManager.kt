/*
 * Splits devices into group A or B for each experiment and turns the group into a concrete
 * variant: a paywall label, a trial length in days or a watermark position. Each variant getter
 * goes through getExperimentGroup. On the first request for an experiment it derives the group
 * from the Android ID hash and stores it in private SharedPreferences, so later calls return the
 * stored value instead of recomputing it.
 */
package com.fenravel.app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ABTestManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    companion object {
        private const val PREFS_NAME = "ab_test_prefs"
        private const val KEY_EXPERIMENT_GROUPS = "experiment_groups"

        // 实验ID
        const val EXPERIMENT_PAYWALL_TEXT = "paywall_text"
        const val EXPERIMENT_WATERMARK_POSITION = "watermark_position"
        const val EXPERIMENT_TRIAL_DAYS = "trial_days"

        // 实验组
        const val GROUP_A = "A"
        const val GROUP_B = "B"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getExperimentGroup(experimentId: String): String {
        // One key per experiment, e.g. "experiment_groups_paywall_text", so each experiment's
        // group is stored separately.
        val key = "${KEY_EXPERIMENT_GROUPS}_$experimentId"
        val existingGroup = prefs.getString(key, null)

        if (existingGroup != null) {
            return existingGroup
        }

        val deviceId = getDeviceId()
        // The experiment ID is not part of the hash, so a fresh device lands in the same group for
        // every experiment; a negative odd hash gives -1, e.g. -3 % 2 = -1, which is not 0 and so
        // goes to B.
        val group = if (deviceId.hashCode() % 2 == 0) GROUP_A else GROUP_B

        prefs.edit().putString(key, group).apply()
        return group
    }

    private fun getDeviceId(): String {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "unknown_device"
    }

    fun getPaywallTextVariant(): String {
        val group = getExperimentGroup(EXPERIMENT_PAYWALL_TEXT)
        return when (group) {
            GROUP_A -> "升级专业版"
            GROUP_B -> "解锁全部功能"
            else -> "升级专业版"
        }
    }

    fun getTrialDays(): Int {
        val group = getExperimentGroup(EXPERIMENT_TRIAL_DAYS)
        return when (group) {
            GROUP_A -> 14
            GROUP_B -> 21
            else -> 14
        }
    }

    fun getWatermarkPosition(): String {
        val group = getExperimentGroup(EXPERIMENT_WATERMARK_POSITION)
        return when (group) {
            GROUP_A -> "bottom_center"
            GROUP_B -> "bottom_right"
            else -> "bottom_center"
        }
    }
}
