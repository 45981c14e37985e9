package com.fenravel.app.data.local

import androidx.room.TypeConverter
import java.time.LocalDate
import java.time.LocalTime

/**
 * Room 类型转换：LocalTime 存为当天秒数，LocalDate 存为纪元日，排序与比较都按数值进行
 */
class Converters {
    @TypeConverter
    fun fromLocalTime(time: LocalTime): Int = time.toSecondOfDay()

    @TypeConverter
    fun toLocalTime(seconds: Int): LocalTime = LocalTime.ofSecondOfDay(seconds.toLong())

    @TypeConverter
    fun fromLocalDate(date: LocalDate): Long = date.toEpochDay()

    @TypeConverter
    fun toLocalDate(epochDay: Long): LocalDate = LocalDate.ofEpochDay(epochDay)
}
