package com.fenravel.app.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.fenravel.app.domain.model.ScheduleItem
import kotlinx.coroutines.flow.Flow

/**
 * 日程项数据访问对象
 */
@Dao
interface ScheduleDao {
    @Query("SELECT * FROM schedule_items ORDER BY time")
    fun getAllItems(): Flow<List<ScheduleItem>>

    @Query("SELECT COUNT(*) FROM schedule_items")
    suspend fun getItemCount(): Int

    @Query("SELECT * FROM schedule_items WHERE id = :id")
    suspend fun getItemById(id: Long): ScheduleItem?

    @Insert
    suspend fun insertItem(item: ScheduleItem): Long

    @Insert
    suspend fun insertItems(items: List<ScheduleItem>)

    @Update
    suspend fun updateItem(item: ScheduleItem)

    @Delete
    suspend fun deleteItem(item: ScheduleItem)

    @Query("DELETE FROM schedule_items")
    suspend fun deleteAllItems()

    /** The plan's own items plus the shared defaults (planId NULL); a null planId gives only the defaults. */
    @Query("SELECT * FROM schedule_items WHERE planId = :planId OR planId IS NULL ORDER BY time")
    fun getItemsByPlan(planId: Long?): Flow<List<ScheduleItem>>

    @Query("DELETE FROM schedule_items WHERE planId = :planId")
    suspend fun deleteCustomItemsForPlan(planId: Long)
}
