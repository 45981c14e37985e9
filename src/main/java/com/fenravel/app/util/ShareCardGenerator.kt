/*
 * Renders a fixed-size portrait image summarising one day: a background gradient, a header and
 * date, a streak line, a task-count box with a proportional bar, up to four completed items, a
 * score tinted by its band, an optional current-item line and a footer. generate paints onto a new
 * bitmap from top to bottom using absolute pixel coordinates, and drawRoundedRect fills every
 * rounded box. No state is kept between calls.
 */
package com.fenravel.app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object ShareCardGenerator {

    /**
     * Every layout coordinate below is hard-coded for this size, with a 60 px side margin, so
     * boxes span x 60 to 660.
     */
    private const val WIDTH = 720
    private const val HEIGHT = 1080

    fun generate(
        date: LocalDate,
        consecutiveDays: Int,
        completedCount: Int,
        totalCount: Int,
        healthScore: Int,
        completedItems: List<String>,
        currentItemTitle: String
    ): Bitmap {
        // ARGB_8888 uses four bytes per pixel, so each card takes about 720 × 1080 × 4 ≈ 3.1 MB,
        // and only the returned reference keeps it.
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Background gradient
        val bgPaint = Paint().apply {
            // The gradient runs from y 0 to HEIGHT, so the drawRect below blends the two colours
            // down the whole bitmap.
            shader = LinearGradient(
                0f, 0f, 0f, HEIGHT.toFloat(),
                Color.parseColor("#2E7D32"),
                Color.parseColor("#1B5E20"),
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(0f, 0f, WIDTH.toFloat(), HEIGHT.toFloat(), bgPaint)

        // Logo / App name
        val logoPaint = Paint().apply {
            color = Color.WHITE
            textSize = 48f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            isAntiAlias = true
        }
        // drawText places text by its baseline, so each y here and below is where the glyphs sit,
        // not their top edge.
        canvas.drawText("🌿 作息助手", 60f, 100f, logoPaint)

        // Date
        val dateText = date.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))
        val datePaint = Paint().apply {
            color = Color.parseColor("#A5D6A7")
            textSize = 32f
            isAntiAlias = true
        }
        canvas.drawText(dateText, 60f, 160f, datePaint)

        // Consecutive days
        val streakPaint = Paint().apply {
            color = Color.parseColor("#FFD54F")
            textSize = 36f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            isAntiAlias = true
        }
        canvas.drawText("🔥 连续 $consecutiveDays 天", 60f, 230f, streakPaint)

        // Completion progress bar
        val barY = 300f
        // The box spans y 300 to 380, and the count text's baseline at barY + 50 falls inside it.
        drawRoundedRect(canvas, 60f, barY, WIDTH - 60f, barY + 80f, 16f, Color.parseColor("#1B5E20"))

        val progressText = "$completedCount / $totalCount 任务完成"
        val progressPaint = Paint().apply {
            color = Color.WHITE
            textSize = 28f
            isAntiAlias = true
        }
        canvas.drawText(progressText, 80f, barY + 50f, progressPaint)

        // Progress bar track and fill
        val barFillWidth = 600f
        val barHeight = 20f
        // The track sits 10 px below the box (y 390 to 410) and is 600 px wide, the same width as
        // the box.
        val barFillY = barY + 90f
        drawRoundedRect(canvas, 60f, barFillY, 60f + barFillWidth, barFillY + barHeight, 10f, Color.parseColor("#1B5E20"))
        // With zero tasks the fill is skipped instead of dividing by zero. For 3 of 4 done,
        // fillRatio is 0.75, so the fill ends at x 60 + 600 × 0.75 = 510.
        if (totalCount > 0) {
            val fillRatio = completedCount.toFloat() / totalCount
            drawRoundedRect(canvas, 60f, barFillY, 60f + barFillWidth * fillRatio, barFillY + barHeight, 10f, Color.parseColor("#76FF03"))
        }

        // Completed items
        var itemY = 460f
        val itemTitlePaint = Paint().apply {
            color = Color.parseColor("#E8F5E9")
            textSize = 28f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            isAntiAlias = true
        }
        canvas.drawText("今日已完成", 60f, itemY, itemTitlePaint)
        itemY += 50f

        val itemPaint = Paint().apply {
            color = Color.parseColor("#C8E6C9")
            textSize = 26f
            isAntiAlias = true
        }

        // Items land at baselines 510, 555, 600 and 645, which keeps the last one above the score
        // card at 720. Any further items are not drawn.
        completedItems.take(4).forEach { item ->
            canvas.drawText("✅  $item", 80f, itemY, itemPaint)
            itemY += 45f
        }
        // The placeholder takes the first item slot (y 510) and appears only when the list is
        // empty.
        if (completedItems.isEmpty()) {
            canvas.drawText("还没有完成任务，加油！", 80f, itemY, itemPaint)
        }

        // Health score card
        val scoreCardY = 720f
        drawRoundedRect(canvas, 60f, scoreCardY, WIDTH - 60f, scoreCardY + 140f, 16f, Color.parseColor("#1B5E20"))

        val scorePaint = Paint().apply {
            color = Color.parseColor("#A5D6A7")
            textSize = 28f
            isAntiAlias = true
        }
        canvas.drawText("健康评分", 80f, scoreCardY + 50f, scorePaint)

        // Bands are tested from the top: 80 gets the first colour, 60 the second, and 49 or any
        // negative score the third.
        val scoreColor = when {
            healthScore >= 75 -> "#76FF03"
            healthScore >= 50 -> "#FFD54F"
            else -> "#FF8A80"
        }
        val scoreValuePaint = Paint().apply {
            color = Color.parseColor(scoreColor)
            textSize = 64f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            isAntiAlias = true
        }
        // The value is left-aligned at x 540 with baseline 820, inside the card that spans y 720
        // to 860.
        canvas.drawText("$healthScore", WIDTH - 180f, scoreCardY + 100f, scoreValuePaint)

        // Current task (if any)
        if (currentItemTitle.isNotEmpty()) {
            val currentY = 900f
            val currentPaint = Paint().apply {
                color = Color.parseColor("#E8F5E9")
                textSize = 24f
                isAntiAlias = true
            }
            canvas.drawText("📍 当前: $currentItemTitle", 60f, currentY, currentPaint)
        }

        // App watermark
        val watermarkPaint = Paint().apply {
            // parseColor reads the first two of eight hex digits as alpha, so 0x66 makes the
            // footer partly transparent.
            color = Color.parseColor("#66FFFFFF")
            textSize = 22f
            isAntiAlias = true
        }
        canvas.drawText("作息助手 · 科学管理每一天", 60f, HEIGHT - 50f, watermarkPaint)

        return bitmap
    }

    /**
     * Fills with Paint's default FILL style, using the same corner radius on both axes. Each call
     * builds its own Paint.
     */
    private fun drawRoundedRect(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, radius: Float, color: Int) {
        val paint = Paint().apply {
            this.color = color
            isAntiAlias = true
        }
        val rect = RectF(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
