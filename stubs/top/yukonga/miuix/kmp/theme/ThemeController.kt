// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): the theme controller and its scheme modes.
package top.yukonga.miuix.kmp.theme

/** Which colour scheme MiuixTheme shows. */
enum class ColorSchemeMode { Light, Dark }

/** Holds the scheme mode handed to MiuixTheme. */
class ThemeController(val colorSchemeMode: ColorSchemeMode)
