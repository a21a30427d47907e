/*
 * Pairs a message text with a read-only Boolean named `long`.
 */
package com.syleto.ui

class SnackMessage(val text: String, val long: Boolean)
