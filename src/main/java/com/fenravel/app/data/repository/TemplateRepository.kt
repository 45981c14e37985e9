/*
 * Supplies a fixed, in-code catalogue of six daily routine templates. Each template is a
 * ScheduleTemplate whose items pair a LocalTime with two text strings. getAllTemplates builds the
 * whole catalogue from literals on every call, and each of the three lookup methods starts from
 * that call and then searches or filters the result. No state is kept between calls and nothing is
 * read from storage. The class holds no fields, so the single injected instance can be shared
 * freely and its methods can be called in any order.
 */
package com.fenravel.app.data.repository

import com.fenravel.app.domain.model.ScheduleTemplate
import com.fenravel.app.domain.model.ScheduleTemplate.TemplateItem
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 模板仓库 - 提供预设的作息模板
 */
@Singleton
class TemplateRepository @Inject constructor() {

    /**
     * Builds and returns a new list on every call, because the expression body is evaluated each
     * time; callers never receive a cached catalogue. The list order is exam_prep,
     * programmer_health, parenting, fitness, startup, retirement, and every lookup below sees that
     * order. TemplateItem arguments are positional, so their order must match its constructor.
     * Within each template the times ascend within a single day, from 6:00 at the earliest to
     * 23:00 at the latest. LocalTime.of throws DateTimeException for an hour outside 0–23 or a
     * minute outside 0–59.
     */
    fun getAllTemplates(): List<ScheduleTemplate> = listOf(
        ScheduleTemplate(
            id = "exam_prep",
            name = "考研冲刺",
            description = "专为考研学生设计，6:30起床，12小时高效学习，严格时间块管理",
            icon = "📚",
            targetAudience = "考研学生",
            items = listOf(
                TemplateItem(java.time.LocalTime.of(6, 30), "起床洗漱", "早起洗漱，喝一杯温水"),
                TemplateItem(java.time.LocalTime.of(7, 0), "早餐", "营养均衡的早餐，补充蛋白质和碳水"),
                TemplateItem(java.time.LocalTime.of(7, 30), "晨读", "背诵英语单词或政治知识点"),
                TemplateItem(java.time.LocalTime.of(9, 0), "专业课学习", "上午学习专业课，精力最充沛"),
                TemplateItem(java.time.LocalTime.of(10, 30), "短暂休息", "站起来活动5分钟，远眺放松眼睛"),
                TemplateItem(java.time.LocalTime.of(10, 45), "数学复习", "刷题或看网课"),
                TemplateItem(java.time.LocalTime.of(12, 0), "午餐", "快速解决，不浪费时间"),
                TemplateItem(java.time.LocalTime.of(12, 30), "午休", "午睡30分钟，恢复精力"),
                TemplateItem(java.time.LocalTime.of(13, 0), "英语阅读", "做真题阅读理解"),
                TemplateItem(java.time.LocalTime.of(15, 0), "政治复习", "看网课或做选择题"),
                TemplateItem(java.time.LocalTime.of(17, 0), "运动", "跑步30分钟，保持身体状态"),
                TemplateItem(java.time.LocalTime.of(17, 30), "晚餐", "清淡饮食"),
                TemplateItem(java.time.LocalTime.of(18, 0), "晚自习", "复习白天学的内容"),
                TemplateItem(java.time.LocalTime.of(20, 0), "模拟考试", "限时做一套真题"),
                TemplateItem(java.time.LocalTime.of(22, 0), "总结复盘", "回顾今日学习成果"),
                TemplateItem(java.time.LocalTime.of(22, 30), "洗漱放松", "热水澡，放松身心"),
                TemplateItem(java.time.LocalTime.of(23, 0), "睡觉", "保证7.5小时睡眠")
            )
        ),
        ScheduleTemplate(
            id = "programmer_health",
            name = "程序员健康",
            description = "久坐办公族的健康作息，定时站立、护眼、防颈椎病",
            icon = "💻",
            targetAudience = "久坐办公族",
            items = listOf(
                TemplateItem(java.time.LocalTime.of(7, 30), "起床", "喝一杯温水，简单拉伸"),
                TemplateItem(java.time.LocalTime.of(8, 0), "早餐", "蛋白质+全谷物，避免高糖"),
                TemplateItem(java.time.LocalTime.of(8, 30), "通勤", "步行或骑车上班"),
                TemplateItem(java.time.LocalTime.of(9, 0), "站立办公", "每45分钟站立5分钟"),
                TemplateItem(java.time.LocalTime.of(10, 0), "护眼时间", "20-20-20法则：每20分钟看20英尺外20秒"),
                TemplateItem(java.time.LocalTime.of(10, 30), "深度工作", "关闭通知，专注coding"),
                TemplateItem(java.time.LocalTime.of(12, 0), "午餐", "避免油腻，多吃蔬菜"),
                TemplateItem(java.time.LocalTime.of(12, 30), "午间散步", "饭后走15分钟，助消化"),
                TemplateItem(java.time.LocalTime.of(13, 0), "午休", "20分钟power nap"),
                TemplateItem(java.time.LocalTime.of(14, 0), "下午工作", "站立+坐姿交替"),
                TemplateItem(java.time.LocalTime.of(15, 30), "颈椎操", "做5分钟颈椎操"),
                TemplateItem(java.time.LocalTime.of(16, 0), "喝水提醒", "第4杯水"),
                TemplateItem(java.time.LocalTime.of(17, 30), "下班", "准时下班，保护生活"),
                TemplateItem(java.time.LocalTime.of(18, 0), "运动", "游泳/跑步/健身房"),
                TemplateItem(java.time.LocalTime.of(19, 0), "晚餐", "清淡饮食"),
                TemplateItem(java.time.LocalTime.of(20, 0), "学习/副业", "学习新技术或个人项目"),
                TemplateItem(java.time.LocalTime.of(21, 30), "放松", "听音乐或看书"),
                TemplateItem(java.time.LocalTime.of(22, 30), "洗漱", "热水澡"),
                TemplateItem(java.time.LocalTime.of(23, 0), "睡觉", "远离手机")
            )
        ),
        ScheduleTemplate(
            id = "parenting",
            name = "宝妈育儿",
            description = "围绕宝宝作息安排自己，兼顾育儿和自我管理",
            icon = "👶",
            targetAudience = "全职妈妈",
            items = listOf(
                TemplateItem(java.time.LocalTime.of(6, 30), "起床", "在宝宝醒来前起床"),
                TemplateItem(java.time.LocalTime.of(6, 45), "个人时间", "简单运动或冥想"),
                TemplateItem(java.time.LocalTime.of(7, 0), "宝宝起床", "帮宝宝洗漱喂奶"),
                TemplateItem(java.time.LocalTime.of(8, 0), "早餐", "和宝宝一起吃早餐"),
                TemplateItem(java.time.LocalTime.of(8, 30), "亲子活动", "带宝宝户外活动"),
                TemplateItem(java.time.LocalTime.of(10, 0), "宝宝上午觉", "宝宝睡觉时处理家务"),
                TemplateItem(java.time.LocalTime.of(11, 30), "准备午餐", "准备营养午餐"),
                TemplateItem(java.time.LocalTime.of(12, 0), "午餐", "和宝宝一起吃"),
                TemplateItem(java.time.LocalTime.of(12, 30), "午休", "和宝宝一起午睡"),
                TemplateItem(java.time.LocalTime.of(14, 0), "宝宝下午觉", "自由时间，看书或学习"),
                TemplateItem(java.time.LocalTime.of(15, 30), "亲子互动", "绘本、游戏、手工"),
                TemplateItem(java.time.LocalTime.of(17, 0), "准备晚餐", "准备全家晚餐"),
                TemplateItem(java.time.LocalTime.of(18, 0), "晚餐", "全家一起用餐"),
                TemplateItem(java.time.LocalTime.of(19, 0), "宝宝洗澡", "亲子洗澡时间"),
                TemplateItem(java.time.LocalTime.of(19, 30), "宝宝哄睡", "讲故事哄睡"),
                TemplateItem(java.time.LocalTime.of(20, 30), "自由时间", "追剧、聊天、护肤"),
                TemplateItem(java.time.LocalTime.of(22, 0), "洗漱", "睡前护肤"),
                TemplateItem(java.time.LocalTime.of(22, 30), "睡觉", "早睡早起")
            ),
            isPremium = false
        ),
        ScheduleTemplate(
            id = "fitness",
            name = "健身达人",
            description = "科学训练周期，饮食窗口管理，充分恢复",
            icon = "💪",
            targetAudience = "健身爱好者",
            items = listOf(
                TemplateItem(java.time.LocalTime.of(6, 0), "起床", "空腹喝一杯BCAA"),
                TemplateItem(java.time.LocalTime.of(6, 30), "晨练", "有氧运动40分钟（空腹）"),
                TemplateItem(java.time.LocalTime.of(7, 30), "早餐", "高蛋白早餐：鸡蛋+燕麦+牛奶"),
                TemplateItem(java.time.LocalTime.of(8, 30), "通勤", "上班通勤"),
                TemplateItem(java.time.LocalTime.of(9, 0), "工作", "上午专注工作"),
                TemplateItem(java.time.LocalTime.of(10, 30), "加餐", "一把坚果+水果"),
                TemplateItem(java.time.LocalTime.of(12, 0), "午餐", "高蛋白+碳水+蔬菜"),
                TemplateItem(java.time.LocalTime.of(12, 30), "午休", "20分钟午休"),
                TemplateItem(java.time.LocalTime.of(14, 0), "工作", "下午工作"),
                TemplateItem(java.time.LocalTime.of(16, 0), "训练前餐", "香蕉+全麦面包"),
                TemplateItem(java.time.LocalTime.of(17, 30), "力量训练", "60分钟力量训练"),
                TemplateItem(java.time.LocalTime.of(19, 0), "训练后餐", "蛋白粉+快速碳水"),
                TemplateItem(java.time.LocalTime.of(19, 30), "晚餐", "轻食：鸡胸肉沙拉"),
                TemplateItem(java.time.LocalTime.of(20, 30), "拉伸放松", "泡沫轴+拉伸20分钟"),
                TemplateItem(java.time.LocalTime.of(21, 0), "自由时间", "放松娱乐"),
                TemplateItem(java.time.LocalTime.of(22, 0), "睡前准备", "酪蛋白奶昔，助眠"),
                TemplateItem(java.time.LocalTime.of(22, 30), "睡觉", "保证8小时睡眠")
            ),
            isPremium = false
        ),
        ScheduleTemplate(
            id = "startup",
            name = "创业拼搏",
            description = "高效时间管理，精力分配优化，适合创业者",
            icon = "🚀",
            targetAudience = "创业者",
            items = listOf(
                TemplateItem(java.time.LocalTime.of(6, 0), "起床", "冥想10分钟，设定今日目标"),
                TemplateItem(java.time.LocalTime.of(6, 30), "运动", "30分钟高强度运动"),
                TemplateItem(java.time.LocalTime.of(7, 30), "早餐", "健康早餐+阅读行业资讯"),
                TemplateItem(java.time.LocalTime.of(8, 30), "深度工作", "最重要的3件事（MIT）"),
                TemplateItem(java.time.LocalTime.of(10, 0), "会议时间", "集中处理会议"),
                TemplateItem(java.time.LocalTime.of(12, 0), "午餐", "与合伙人或客户午餐"),
                TemplateItem(java.time.LocalTime.of(12, 30), "午休", "20分钟power nap"),
                TemplateItem(java.time.LocalTime.of(13, 0), "沟通协作", "团队沟通、邮件处理"),
                TemplateItem(java.time.LocalTime.of(15, 0), "战略思考", "行业分析、竞品研究"),
                TemplateItem(java.time.LocalTime.of(16, 30), "学习", "阅读管理类书籍"),
                TemplateItem(java.time.LocalTime.of(17, 30), "复盘", "今日复盘+明日计划"),
                TemplateItem(java.time.LocalTime.of(18, 0), "社交", "行业交流或家庭时间"),
                TemplateItem(java.time.LocalTime.of(19, 30), "晚餐", "清淡饮食"),
                TemplateItem(java.time.LocalTime.of(20, 0), "个人成长", "网课或读书"),
                TemplateItem(java.time.LocalTime.of(21, 30), "放松", "听音乐、散步"),
                TemplateItem(java.time.LocalTime.of(22, 30), "睡觉", "保证7小时")
            ),
            isPremium = true
        ),
        ScheduleTemplate(
            id = "retirement",
            name = "退休养生",
            description = "慢节奏生活，养生运动，社交活动丰富",
            icon = "🌸",
            targetAudience = "中老年人",
            items = listOf(
                TemplateItem(java.time.LocalTime.of(6, 0), "起床", "自然醒，不赖床"),
                TemplateItem(java.time.LocalTime.of(6, 15), "晨练", "太极拳或广场舞30分钟"),
                TemplateItem(java.time.LocalTime.of(7, 0), "早餐", "粥+馒头+小菜"),
                TemplateItem(java.time.LocalTime.of(7, 30), "遛弯", "公园散步，呼吸新鲜空气"),
                TemplateItem(java.time.LocalTime.of(9, 0), "兴趣爱好", "书法、绘画、园艺"),
                TemplateItem(java.time.LocalTime.of(10, 30), "喝茶休息", "品茗聊天"),
                TemplateItem(java.time.LocalTime.of(11, 30), "准备午餐", "亲手做饭"),
                TemplateItem(java.time.LocalTime.of(12, 0), "午餐", "营养均衡"),
                TemplateItem(java.time.LocalTime.of(12, 30), "午休", "午睡30-60分钟"),
                TemplateItem(java.time.LocalTime.of(14, 0), "社区活动", "老年大学、棋牌、合唱团"),
                TemplateItem(java.time.LocalTime.of(16, 0), "养生操", "八段锦或五禽戏"),
                TemplateItem(java.time.LocalTime.of(17, 0), "散步", "晚饭后散步"),
                TemplateItem(java.time.LocalTime.of(17, 30), "晚餐", "清淡简食"),
                TemplateItem(java.time.LocalTime.of(18, 30), "家庭时间", "与子女孙辈互动"),
                TemplateItem(java.time.LocalTime.of(19, 30), "看电视", "新闻联播"),
                TemplateItem(java.time.LocalTime.of(20, 0), "泡脚", "热水泡脚20分钟"),
                TemplateItem(java.time.LocalTime.of(20, 30), "读书听广播", "轻松阅读"),
                TemplateItem(java.time.LocalTime.of(21, 0), "睡觉", "早睡早起身体好")
            ),
            isPremium = true
        )
    )

    /**
     * Matches on exact, case-sensitive string equality of id, and find returns the first match in
     * catalogue order. Because the six ids written in getAllTemplates are all distinct, at most
     * one template can match. An id that is absent, for example "Fitness" instead of "fitness",
     * yields null, so callers must handle the nullable result. Each call rebuilds the full
     * catalogue before searching. Two calls with the same id therefore return distinct instances,
     * and comparing results by identity will fail.
     */
    fun getTemplateById(id: String): ScheduleTemplate? = getAllTemplates().find { it.id == id }

    /**
     * Keeps the templates whose isPremium is false, preserving catalogue order. From the arguments
     * shown, parenting and fitness pass false explicitly and always appear here, while startup and
     * retirement pass true and never do. Whether exam_prep and programmer_health appear depends
     * only on the default value of the isPremium parameter, since neither of them passes it.
     * Because this predicate is the exact negation of the one in getPremiumTemplates, the two
     * results partition the catalogue: each template lands in exactly one of them.
     */
    fun getFreeTemplates(): List<ScheduleTemplate> = getAllTemplates().filter { !it.isPremium }

    /**
     * Keeps the templates whose isPremium is true, in catalogue order. With the explicit flags,
     * the result ends with startup and then retirement; exam_prep and programmer_health appear
     * ahead of them only if the constructor default is true. Like the other lookups, it rebuilds
     * the whole list first. Adding a template, or flipping its flag in getAllTemplates, is
     * therefore the only edit needed to move it between this list and the free one. No other
     * method or cached copy has to be kept in step.
     */
    fun getPremiumTemplates(): List<ScheduleTemplate> = getAllTemplates().filter { it.isPremium }
}
