/*
 * Runs DAO queries directly against the database that ScheduleDatabase.create opens. The cases
 * are: default items shown in every plan, only one active plan, one stats row per date with range
 * aggregates, and analytics counts by type, session and time. Each test instance opens its own
 * connection and closes it afterwards.
 */
package com.fenravel.app.data.local

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.domain.model.AnalyticsEvent
import com.fenravel.app.domain.model.DailyStats
import com.fenravel.app.domain.model.ScheduleItem
import com.fenravel.app.domain.model.SchedulePlan
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The queries the repositories rest on, in the database that the app's graph opens. */
@RunWith(AndroidJUnit4::class)
class DataLayerTest {

    /**
     * JUnit builds one instance per test, so this open is paired with the close in close().
     */
    private val database = ScheduleDatabase.create(ApplicationProvider.getApplicationContext())

    @After
    fun close() = database.close()

    @Test
    fun aPlanShowsItsOwnItemsWithTheDefaultsAndOnlyOnePlanIsActive() = runBlocking {
        val plans = database.schedulePlanDao()
        val items = database.scheduleDao()
        val work = plans.insertPlan(SchedulePlan(name = "工作日"))
        val rest = plans.insertPlan(SchedulePlan(name = "周末"))
        // There is one default item that belongs to no plan, plus one custom item for each plan.
        items.insertItems(
            listOf(
                ScheduleItem(time = LocalTime.of(9, 0), title = "默认", isDefault = true),
                ScheduleItem(time = LocalTime.of(8, 0), title = "上班", planId = work),
                ScheduleItem(time = LocalTime.of(10, 0), title = "爬山", planId = rest),
            )
        )
        // Results are ordered by time, and the default item appears in every plan, so 08:00 上班
        // comes before 09:00 默认.
        assertEquals(listOf("上班", "默认"), items.getItemsByPlan(work).first().map { it.title })
        // Only the plan's own items are removed. The shared default item stays.
        items.deleteCustomItemsForPlan(work)
        assertEquals(listOf("默认"), items.getItemsByPlan(work).first().map { it.title })
        assertEquals(listOf("默认", "爬山"), items.getItemsByPlan(rest).first().map { it.title })

        // Activating rest right after work must leave only rest active, as both queries below
        // confirm.
        plans.activatePlan(work)
        plans.activatePlan(rest)
        assertEquals(listOf(rest), plans.getAllPlans().first().filter { it.isActive }.map { it.id })
        assertEquals(rest, plans.getActivePlan()?.id)
    }

    @Test
    fun statsKeepOneRowPerDateAndAreQueriedFromADate() = runBlocking {
        val stats = database.statsDao()
        val today = LocalDate.now()
        // The row from 10 days ago falls outside the 7-day range used below, and yesterday's row
        // has a rate of 0.25.
        stats.insertOrUpdateStats(DailyStats(today.minusDays(10), 4, 4, 1f))
        stats.insertOrUpdateStats(DailyStats(today.minusDays(1), 1, 4, 0.25f))
        stats.insertOrUpdateStats(DailyStats(today, 1, 4, 0.25f))
        // A second write for the same date replaces the row, so today ends at 3 of 4 (0.75)
        // instead of having two rows.
        stats.insertOrUpdateStats(DailyStats(today, 3, 4, 0.75f))

        val week = today.minusDays(7)
        // Starting 7 days ago, only yesterday's row (1) and today's row (3) come back.
        assertEquals(listOf(1, 3), stats.getStatsFrom(week).first().map { it.completedTasks })
        // The average is (0.25 + 0.75) / 2 = 0.5.
        assertEquals(0.5f, stats.getAverageCompletionRate(week), 0.001f)
        assertEquals(today, stats.getBestDay(week)?.date)
        // Only today reaches 0.6, and yesterday's 0.25 breaks the run, so the streak is 1 day.
        assertEquals(1, stats.getConsecutiveDays(week, 0.6f))
        // With no rows from tomorrow on, the average comes back as 0 rather than failing.
        assertEquals(0f, stats.getAverageCompletionRate(today.plusDays(1)), 0f)
    }

    @Test
    fun analyticsCountsEventsByTypeAndDistinctSessionsSinceATime() = runBlocking {
        val analytics = database.analyticsDao()
        analytics.insertEvents(
            listOf(
                AnalyticsEvent(eventType = "app_launch", timestamp = 1_000, sessionId = "a"),
                AnalyticsEvent(eventType = "app_launch", timestamp = 2_000, sessionId = "b"),
                AnalyticsEvent(eventType = "paywall_show", timestamp = 3_000, sessionId = "b"),
                AnalyticsEvent(eventType = "app_launch", timestamp = 4_000, sessionId = "c"),
            )
        )
        // "Since" includes the given time: launches at 2_000 and 4_000 make 2, and sessions b and
        // c make 2.
        assertEquals(2, analytics.countEventsByTypeSince("app_launch", 2_000))
        assertEquals(2, analytics.countUniqueSessionsSince(2_000))
        // The range includes the start and excludes the end, so 2_000 and 3_000 are returned but
        // not 4_000.
        assertEquals(listOf(2_000L, 3_000L), analytics.getEventsInTimeRange(2_000, 4_000).first().map { it.timestamp })
        // getAllEvents returns the newest event first.
        assertEquals(4_000L, analytics.getAllEvents().first().first().timestamp)
        // Events before 3_000 (at 1_000 and 2_000) are removed, which leaves 2.
        analytics.deleteEventsOlderThan(3_000)
        assertEquals(2, analytics.getTotalEventCount())
    }
}
