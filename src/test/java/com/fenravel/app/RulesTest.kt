/*
 * Tests rules that work without the UI: the monthly report for an empty list, the funnel rates
 * when some counts are zero, and A/B groups that stay with a device once chosen. FileProvider's
 * static root cache is cleared around each test so that URIs are built against this test's cache
 * directory. clearFileProviderCache is shared with ScheduleJobsTest.
 */
package com.fenravel.app

import android.content.Context
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.analytics.ABTestManager
import com.fenravel.app.analytics.ConversionFunnelCalculator
import com.fenravel.app.data.local.ScheduleDatabase
import com.fenravel.app.data.repository.AnalyticsRepository
import com.fenravel.app.domain.model.AnalyticsEvent
import com.fenravel.app.util.ReportExporter
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the tabs rest on: the empty monthly report, the funnel's zero denominators, stable A/B groups. */
@RunWith(AndroidJUnit4::class)
class RulesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Clearing after the test as well keeps a later test from reusing roots built for this test's
     * cache directory.
     */
    @Before
    @After
    fun forgetTheProviderRoots() = clearFileProviderCache()

    @Test
    fun anEmptyMonthGetsOnlyTheHeaderAndTheNoDataLine() {
        // The report is written to cacheDir under the caller's file name, and its URI comes from
        // the app's FileProvider authority.
        val uri = ReportExporter(context).exportMonthlySummary(emptyList(), "empty.txt")!!
        assertEquals("com.fenravel.app.fileprovider", uri.authority)
        // Expected layout: a line of 50 '=', the title, another line of 50 '=', a blank line, the
        // no-data line, and a trailing newline.
        val rule = "=".repeat(50)
        assertEquals("$rule\n作息助手 - 月度统计摘要\n$rule\n\n本月暂无数据\n", File(context.cacheDir, "empty.txt").readText())
    }

    @Test
    fun funnelRatesAreZeroWhereTheirDenominatorIsZero() = runBlocking {
        val database = Room.inMemoryDatabaseBuilder(context, ScheduleDatabase::class.java).build()
        val repository = AnalyticsRepository(database.analyticsDao())
        repository.trackEvents(listOf(AnalyticsEvent(eventType = "paywall_show"), AnalyticsEvent(eventType = "purchase_success")))
        // Only paywall_show and purchase_success are recorded, so launches and feature views are
        // 0. Every rate with a zero denominator is expected to be 0.0 rather than NaN.
        // conversionRate is the only nonzero rate, at 1.0.
        val funnel = ConversionFunnelCalculator(repository).calculateFunnel(7)
        assertEquals(listOf(0, 0, 1, 1), listOf(funnel.launches, funnel.featureViews, funnel.paywallShows, funnel.purchases))
        assertEquals(
            listOf(0.0, 0.0, 0.0, 1.0, 0.0),
            with(funnel) { listOf(activationRate, interestRate, intentRate, conversionRate, overallConversionRate) }
        )
        database.close()
    }

    @Test
    fun aDeviceKeepsItsGroupAndItsVariantsFollowTheGroup() {
        fun setDeviceId(id: String) = Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)
        fun variants(manager: ABTestManager) = Triple(manager.getPaywallTextVariant(), manager.getTrialDays(), manager.getWatermarkPosition())
        setDeviceId("b")
        // The first group depends on the device id at the moment of the first call. Asking a
        // second time returns the same group.
        val manager = ABTestManager(context)
        assertEquals(ABTestManager.GROUP_A, manager.getExperimentGroup(ABTestManager.EXPERIMENT_PAYWALL_TEXT))
        assertEquals(ABTestManager.GROUP_A, manager.getExperimentGroup(ABTestManager.EXPERIMENT_PAYWALL_TEXT))
        assertEquals(Triple("升级专业版", 14, "bottom_center"), variants(manager))
        setDeviceId("a")
        // A new manager reading the changed id "a" still gets group A's variants, because the
        // assigned group is kept in ab_test_prefs.
        assertEquals(Triple("升级专业版", 14, "bottom_center"), variants(ABTestManager(context)))

        // Clearing ab_test_prefs forgets the stored groups, so the next manager assigns again from
        // id "a". That yields group B and its variants.
        context.getSharedPreferences("ab_test_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        val other = ABTestManager(context)
        assertEquals(ABTestManager.GROUP_B, other.getExperimentGroup(ABTestManager.EXPERIMENT_TRIAL_DAYS))
        assertEquals(Triple("解锁全部功能", 21, "bottom_right"), variants(other))
    }
}

/** FileProvider caches its roots statically, but each Robolectric test has its own cache directory. */
internal fun clearFileProviderCache() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
