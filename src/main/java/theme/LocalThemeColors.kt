package theme

/** The app palette (EdColors) as ScrollTopBar and AboutPage read it: the one local SyleToTheme provides. */
val LocalThemeColors = com.syleto.ui.ThemeColors
