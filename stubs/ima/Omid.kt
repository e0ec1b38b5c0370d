// Stand-in for the IAB's OMID partner build, which no registry here serves: its version alone.
package com.iab.omid.library.dailymotion3

/**
 * Lacks OMID's activate and isActive.
 */
object Omid {
    fun getVersion() = "1.0-stand-in"
}
