package theme

/** The app palette (AppColors) as ScrollTopBar and AboutPage read it: the one local SyleToTheme provides. */
val LocalThemeColors = com.syleto.ui.ThemeColors
