package com.syleto.ui

import androidx.compose.runtime.MutableState

/** 按 caseIndex 分派到对应页面回调的单参数函数 */
class CallbackDispatcher(
    val caseIndex: Int, val firstArg: Any?, val secondArg: Any?
) : (Any?) -> Any? {
    /**
     * Casts are unchecked against the caseIndex. A mismatched argument throws ClassCastException
     * when invoked, and the Boolean type argument of MutableState is not checked. Indexes outside
     * 0..4 all go to advanceAurora.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> openDropdown(
            firstArg as MutableState<DropdownRequest>, secondArg as MutableState<Boolean>, p1 as DropdownRequest
        )

        1 -> openDropdown(
            firstArg as MutableState<DropdownRequest>, secondArg as MutableState<Boolean>, p1 as DropdownRequest
        )

        2 -> openDropdown(
            firstArg as MutableState<DropdownRequest>, secondArg as MutableState<Boolean>, p1 as DropdownRequest
        )

        3 -> openDropdown(
            firstArg as MutableState<DropdownRequest>, secondArg as MutableState<Boolean>, p1 as DropdownRequest
        )

        4 -> submitCode(firstArg as MutableState<Boolean>, secondArg as MutableState<Boolean>, p1 as String)

        else -> advanceAurora(firstArg as kotlin.jvm.internal.Ref.LongRef, secondArg as AuroraState, p1 as Long)
    }
}
