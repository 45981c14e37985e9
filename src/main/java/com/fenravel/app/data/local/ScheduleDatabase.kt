package com.fenravel.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.fenravel.app.domain.model.AnalyticsEvent
import com.fenravel.app.domain.model.DailyStats
import com.fenravel.app.domain.model.ScheduleItem
import com.fenravel.app.domain.model.SchedulePlan

/**
 * 应用数据库：日程项、方案、每日统计与埋点事件
 */
@Database(
    entities = [ScheduleItem::class, SchedulePlan::class, DailyStats::class, AnalyticsEvent::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class ScheduleDatabase : RoomDatabase() {
    abstract fun scheduleDao(): ScheduleDao

    abstract fun statsDao(): StatsDao

    abstract fun schedulePlanDao(): SchedulePlanDao

    abstract fun analyticsDao(): AnalyticsDao

    companion object {
        private const val DATABASE_NAME = "fenravel.db"

        fun create(context: Context): ScheduleDatabase {
            return Room.databaseBuilder(context.applicationContext, ScheduleDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
