/*
 * Renders the animated aurora by sampling it on a coarse grid every frame, and keeps the shared
 * point layout and an AGSL title shader built on the same points. A frame-clock loop turns frame
 * timestamps into elapsed seconds for AuroraState.advance. Reading frameVersion inside the Canvas
 * ties each advance to a redraw. Layout callbacks copy the area's size and window position into
 * that AuroraState. The shader maps a title pixel through uTranslate, uResolution and the uBound
 * rectangle into the area's UV space, flips y, then blends the four points with the same noise.
 */
package com.syleto.ui

import android.graphics.Bitmap
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.jvm.internal.Ref

/**
 * About 页头部的极光背景：AuroraState 每帧推进，AuroraSampler 在低分辨率网格上取色后放大绘制。
 */

/** 4 个极光点：中心 x、中心 y（自下而上）与半径，均为 UV 单位 */
val AURORA_POINTS = floatArrayOf(
    0.15f, 0.85f, 0.75f,
    0.85f, 0.90f, 0.70f,
    0.25f, 0.20f, 0.85f,
    0.80f, 0.30f, 0.80f,
)

/** 采样网格：每帧 32×20 个点，绘制时双线性放大到整个区域 */
private const val GRID_W = 32
/**
 * Changing either size changes how many sampleRgb calls each frame makes (here 32 × 20 = 640) and
 * how coarse the stretched result is.
 */
private const val GRID_H = 20

/**
 * 标题着色器（AGSL）：与 AuroraSampler.sampleRgb 同一极光，取标题所在处的色相，
 * 饱和度至少 0.55，亮度取 uTitleLum。uniform 由 AuroraState 写入。
 */
const val AURORA_TITLE_SHADER = """
uniform float uAnimTime;
uniform float2 uResolution;
uniform float4 uBound;
uniform float4 uColors[4];
uniform float3 uPoints[4];
uniform float uTranslateY;
uniform float uAlphaMulti;
uniform float uNoiseScale;
uniform float uPointOffset;
uniform float uPointRadiusMulti;
uniform float uSaturateOffset;
uniform float uLightOffset;
uniform float uAlphaOffset;
uniform float uTitleLum;
uniform float uLogoSat;
uniform float uLogoLum;
uniform float2 uTranslate;
uniform float2 uLogoCenter;

float hash2(float2 p) {
    float3 h = fract(float3(p.x, p.y, p.x) * 0.13);
    h += dot(h, h.yzx + 3.333);
    return fract((h.x + h.y) * h.z);
}

float perlin(float2 x) {
    float2 i = floor(x);
    float2 f = x - i;
    float a = hash2(i);
    float b = hash2(i + float2(1.0, 0.0));
    float c = hash2(i + float2(0.0, 1.0));
    float d = hash2(i + float2(1.0, 1.0));
    float2 s = f * f * (3.0 - 2.0 * f);
    return mix(a, b, s.x) + (c - a) * s.y * (1.0 - s.x) + (d - b) * s.x * s.y;
}

float3 rgb2hsv(float3 c) {
    float cMax = max(c.r, max(c.g, c.b));
    float cMin = min(c.r, min(c.g, c.b));
    float d = cMax - cMin;
    float s = cMax > 1e-10 ? d / cMax : 0.0;
    if (d <= 1e-10) return float3(0.0, s, cMax);
    float h;
    if (cMax == c.r) { h = (c.g - c.b) / d; if (h < 0.0) h += 6.0; }
    else if (cMax == c.g) { h = (c.b - c.r) / d + 2.0; }
    else { h = (c.r - c.g) / d + 4.0; }
    return float3(h / 6.0, s, cMax);
}

float3 hsv2rgb(float3 c) {
    float3 k = clamp(abs(fract(c.x + float3(0.0, 2.0, 1.0) / 3.0) * 6.0 - 3.0) - 1.0, 0.0, 1.0);
    return c.z * mix(float3(1.0), k, c.y);
}

float3 hsl2rgb(float h, float s, float l) {
    float3 k = clamp(abs(fract(h + float3(0.0, 2.0, 1.0) / 3.0) * 6.0 - 3.0) - 1.0, 0.0, 1.0);
    float chroma = (1.0 - abs(2.0 * l - 1.0)) * s;
    return l + chroma * (k - 0.5);
}

half4 main(float2 fragCoord) {
    // Title pixel -> aurora area pixel -> uv inside uBound, y growing upward.
    float2 p = fragCoord + uTranslate + float2(0.0, uTranslateY);
    float2 uv = p / uResolution;
    uv = uBound.xy + uv * (uBound.zw - uBound.xy);
    uv.y = 1.0 - uv.y;
    float noiseV = perlin(uv * uNoiseScale - uAnimTime);
    float4 acc = float4(0.0);
    for (int i = 0; i < 4; i++) {
        float4 col = uColors[i];
        float3 pt = uPoints[i];
        float px = pt.x + sin(uAnimTime + pt.y) * uPointOffset;
        float py = pt.y + cos(uAnimTime + px) * uPointOffset;
        float gm = smoothstep(pt.z * uPointRadiusMulti, 0.0, distance(float2(px, py), uv));
        acc = acc + (float4(col.rgb * col.a, col.a) - acc) * gm;
    }
    float mixed = smoothstep(0.0, 1.0, noiseV);
    float3 hsv = rgb2hsv(acc.rgb / max(acc.a, 1e-4));
    hsv.y *= 1.0 - uSaturateOffset * mixed;
    float3 rgb = hsv2rgb(hsv) + uLightOffset * mixed;
    // Title colour: keep the hue, saturation at least 0.55, lightness uTitleLum.
    float3 t = rgb2hsv(rgb);
    return half4(hsl2rgb(t.x, max(t.y, 0.55), uTitleLum), 1.0);
}
"""

/** 极光区域：绘制极光并记录其尺寸与窗口位置，供标题与 Logo 取色换算坐标 */
@Composable
fun AuroraBackground(aurora: AuroraState, modifier: Modifier = Modifier) {
    // Created once per composition and refilled every frame; it must stay GRID_W × GRID_H to match
    // the setPixels and srcSize calls below.
    val bitmap = remember { Bitmap.createBitmap(GRID_W, GRID_H, Bitmap.Config.ARGB_8888) }
    // Row-major ARGB buffer: cell (i, j) is at index j * GRID_W + i, the layout setPixels reads
    // with a stride of GRID_W.
    val pixels = remember { IntArray(GRID_W * GRID_H) }
    // Keyed on aurora, so a new AuroraState restarts the loop with a fresh zero timestamp instead
    // of measuring from an old frame.
    LaunchedEffect(aurora) {
        // Frame nanos of the previous frame; 0 until the first frame.
        val last = Ref.LongRef()
        // Each call suspends until the next frame and passes its timestamp; the loop ends only
        // when the effect is cancelled.
        while (true) withInfiniteAnimationFrameNanos { advanceAurora(last, aurora, it) }
    }
    Canvas(modifier.onGloballyPositioned { onAuroraPositioned(aurora, it) }) {
        // Read so that every advance() redraws the canvas.
        aurora.frameVersion
        for (j in 0 until GRID_H) for (i in 0 until GRID_W) {
            // Samples each cell's centre in canvas pixels: on a 640 px wide canvas, cell i = 0 is
            // read at (0.5 / 32) × 640 = 10 px and i = 31 at 630 px.
            val rgb = AuroraSampler.sampleRgb(
                (i + 0.5f) / GRID_W * size.width, (j + 0.5f) / GRID_H * size.height,
                size.width, size.height, aurora.colorsF, aurora.animTime, aurora.night,
            )
            // Clamping to [0, 1] before scaling keeps each channel within 0..255; an unclamped 1.2
            // would become 306 and spill into the next channel's bits. Example: (1, 0.5, 0) packs
            // to 0xFFFF7F00, since 0.5 × 255 = 127.5 truncates to 127.
            pixels[j * GRID_W + i] = (0xFF shl 24) or
                ((rgb[0].coerceIn(0f, 1f) * 255).toInt() shl 16) or
                ((rgb[1].coerceIn(0f, 1f) * 255).toInt() shl 8) or
                (rgb[2].coerceIn(0f, 1f) * 255).toInt()
        }
        // Must run before drawImage, or the previous frame's colours would be drawn.
        bitmap.setPixels(pixels, 0, GRID_W, 0, 0, GRID_W, GRID_H)
        // dstSize truncates the float canvas size to whole pixels.
        drawImage(
            bitmap.asImageBitmap(),
            srcOffset = IntOffset.Zero,
            srcSize = IntSize(GRID_W, GRID_H),
            dstSize = IntSize(size.width.toInt(), size.height.toInt()),
            filterQuality = FilterQuality.Low,
        )
    }
}

/** 极光区域的尺寸与窗口位置写入 AuroraState */
fun onAuroraPositioned(aurora: AuroraState, coordinates: LayoutCoordinates): Any {
    aurora.auroraSize = coordinates.size.toSize()
    // Window coordinates rather than parent-relative ones, so other positions measured in the
    // window can be related to the area.
    aurora.auroraPosInWindow = coordinates.positionInWindow()
    return Unit
}

/** 帧回调：按与上一帧相隔的秒数推进 AuroraState；首帧只记下时间 */
fun advanceAurora(last: Ref.LongRef, aurora: AuroraState, frameNanos: Long): Any {
    // The zero check skips the first frame, which has no previous timestamp. Example: frames at
    // 1,000,000,000 and 1,016,666,667 ns advance the state by about 0.0167 s.
    if (last.element != 0L) aurora.advance((frameNanos - last.element) / 1_000_000_000f)
    // Stored after advancing, so the next call measures from this frame.
    last.element = frameNanos
    return Unit
}
