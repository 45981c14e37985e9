/*
 * Provides the app's schedule data as a single injected instance. Reads and single-item writes go
 * straight to ScheduleDao, and getAllItems returns the DAO's Flow unchanged.
 * initializeDefaultSchedule decides whether to seed the table by comparing a data version kept in
 * TimePreferences with a constant. When it seeds, it clears the table, inserts the fixed list
 * built by getDefaultSchedule, and only then stores the new version. The two stores are kept in
 * step only by that order of calls: the version is written last, after the items it describes are
 * in place.
 */
package com.fenravel.app.data.repository

import com.fenravel.app.data.local.ScheduleDao
import com.fenravel.app.data.local.TimePreferences
import com.fenravel.app.domain.model.ScheduleItem
import java.time.LocalTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * 日程数据仓库
 */
@Singleton
class ScheduleRepository @Inject constructor(
    private val scheduleDao: ScheduleDao,
    private val timePreferences: TimePreferences
) {
    /**
     * 获取所有日程项
     */
    fun getAllItems(): Flow<List<ScheduleItem>> = scheduleDao.getAllItems()

    /**
     * 获取日程项数量
     */
    suspend fun getItemCount(): Int = scheduleDao.getItemCount()

    /**
     * 根据ID获取日程项
     */
    suspend fun getItemById(id: Long): ScheduleItem? = scheduleDao.getItemById(id)

    /**
     * 插入日程项
     */
    suspend fun insertItem(item: ScheduleItem): Long = scheduleDao.insertItem(item)

    /**
     * 更新日程项
     */
    suspend fun updateItem(item: ScheduleItem) = scheduleDao.updateItem(item)

    /**
     * 删除日程项
     */
    suspend fun deleteItem(item: ScheduleItem) = scheduleDao.deleteItem(item)

    /**
     * 初始化默认日程数据（仅在没有版本号或版本低于最新时执行）
     */
    suspend fun initializeDefaultSchedule() {
        // A stored version of 0 is treated by the condition below as "no version recorded", which
        // is the only case where the current row count is consulted.
        val currentVersion = timePreferences.getDataVersion()
        // The seed version is a constant here. Raising it makes every install whose stored version
        // is lower rerun the reset on its next call. That reset clears the table with
        // deleteAllItems before reseeding, so rows the user added or edited are not carried over.
        val latestVersion = 13

        // 没有版本号且数据为空，或版本低于最新时重置
        val shouldReset = (currentVersion == 0 && scheduleDao.getItemCount() == 0) ||
            currentVersion < latestVersion

        // Because 0 is below latestVersion, the outcome is decided by currentVersion <
        // latestVersion alone. For example, version 0 with 5 rows resets, version 12 with any rows
        // resets, and version 13 or higher leaves data untouched. Short-circuit evaluation means
        // getItemCount is queried only when currentVersion is 0.
        if (shouldReset) {
            // 清空旧数据
            scheduleDao.deleteAllItems()
            
            // 插入新的默认日程
            val defaultItems = getDefaultSchedule()
            // The version is saved only after this insert returns. If the delete or insert throws,
            // the stored version stays below latestVersion, and the next call repeats the whole
            // clear-and-seed sequence instead of leaving a half-seeded table marked as current.
            scheduleDao.insertItems(defaultItems)
            
            // 保存版本号
            timePreferences.setDataVersion(latestVersion)
        }
    }

    /**
     * 获取默认日程数据
     */
    private fun getDefaultSchedule(): List<ScheduleItem> {
        // 14 items in ascending time order, from 07:30 to 23:30, all enabled and all isDefault.
        return listOf(
            ScheduleItem(
                time = LocalTime.of(7, 30),
                title = "刷牙",
                description = "醒来后立即开灯，喝一杯清水，然后刷牙。研究显示早于7:21起床可能增加血液中某种与心脏病相关物质的含量。开灯有助于重置生物钟，调整睡眠-觉醒模式。早饭之前刷牙，在牙齿表面形成含氟保护层，防止食物酸性腐蚀。如果习惯饭后刷牙，请等待至少半小时。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(8, 0),
                title = "早餐时光",
                description = "务必吃早餐。早餐稳定血糖水平，为一天提供能量基础。推荐选择低血糖指数食物（如燕麦粥）。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(8, 30),
                title = "通勤与活动",
                description = "避免剧烈运动。早晨免疫系统功能相对较弱，剧烈运动可能增加感染风险。选择步行上班或进行轻度活动，每日步行可显著降低感冒几率。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(9, 0),
                title = "到岗准备",
                description = "到达工作地点后，整理桌面和环境，倒一杯水或咖啡。花几分钟浏览今日待办事项，确定优先级。简短的规划和准备有助于提高后续工作效率，减少开始工作时的焦虑感。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(9, 30),
                title = "投入工作",
                description = "开始处理一天中最困难或最需要专注的任务。大部分人在醒来后的1-2小时内头脑最清醒。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(10, 30),
                title = "眼睛休息",
                description = "若使用电脑，让眼睛离开屏幕休息片刻。建议遵循'20-20-20'法则：每20分钟看20英尺外物体20秒。缓解视觉疲劳，预防数码眼疲劳。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(11, 0),
                title = "加餐",
                description = "吃点水果（如橙子或其他红色水果），缓解血糖下降，补充维生素C和铁。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(13, 0),
                title = "午餐",
                description = "吃一顿营养均衡的午餐，包含能缓慢释放能量的食物。推荐在面包上加豆类蔬菜（烘烤豆类富含纤维），可将番茄酱视为蔬菜补充。提供持续能量，满足营养需求。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(14, 30),
                title = "午休",
                description = "进行30分钟或更长时间的午睡。规律午休（每周≥3次，每次≥30分钟）可显著降低心脏病死亡风险。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(16, 0),
                title = "加餐",
                description = "喝杯酸奶，稳定血糖水平，有益心脏健康。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(17, 0),
                title = "锻炼",
                description = "此时段是生物钟设定的最佳运动时间，进行主要身体锻炼。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(19, 30),
                title = "晚餐",
                description = "晚餐少吃点。多吃蔬菜，少吃高热量和高蛋白食物。细嚼慢咽。避免血糖大幅升高，减轻消化系统负担，有助于后续睡眠。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(21, 45),
                title = "放松",
                description = "看会电视或进行其他放松活动。注意：尽量避免躺在床上看电视，以免影响睡眠质量。放松身心，为睡眠做准备。",
                isReminderEnabled = true, isDefault = true
            ),
            ScheduleItem(
                time = LocalTime.of(23, 30),
                title = "睡觉",
                description = "上床睡觉。23:30-7:30为睡眠时间，其中凌晨3-5点是肺的排毒时段，此间咳嗽可能加剧（排毒反应），慎用止咳药。结合7:30起床，可保证约8小时充足睡眠，符合普遍健康推荐。长期规律睡眠对整体健康至关重要。",
                isReminderEnabled = true, isDefault = true
            )
        )
    }
}
