/*
 * One licenses-page entry: name, license and description resource ids plus a link.
 */
package com.syleto.ui

class LicenseItem(val nameRes: Int, val licenseRes: Int, val descRes: Int, val url: String)
