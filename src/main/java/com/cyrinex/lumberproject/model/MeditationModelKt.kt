@file:JvmName("MeditationModelKt")

package com.cyrinex.lumberproject.model

import com.cyrinex.lumberproject.R

/**
 * This top-level val is read-only and fixed at three entries.
 */
val voiceList = listOf(
    MeditationModel(
        imageResId = R.mipmap.green_branch,
        title = "闲听春雨",
        subTitle = "雨声冥想，自动训练，深度，宝贝的音乐，睡觉的音乐",
        styleName = "春后雨", music = "rain.mp3"
    ),

    MeditationModel(
        imageResId = R.mipmap.icon_heart,
        title = "钟蝉远山",
        subTitle = "寺院钟磬鸟鸣声（放松精神 自然音 禅宗冥想 心灵疗愈）",
        styleName = "钟蝉鸣", music = "zhcm.mp3"
    ),
    MeditationModel(
        imageResId = R.mipmap.icon_flower,
        title = "烟火人家",
        subTitle = "暖炉生火，煮雪问茶 暖人暖心。晚来天欲雪，能饮一杯无？",
        styleName = "雪生火", music = "xzh.mp3"
    )
)
