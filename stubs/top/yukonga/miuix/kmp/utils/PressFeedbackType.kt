// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): how a clickable card answers a press.
package top.yukonga.miuix.kmp.utils

enum class PressFeedbackType { None, Tilt }
