package app.colorscheme

import themes.Platform
import themes.Scheme
import themes.Variant

/** Spec lambdas for dynamic colors, selected by [kind]. */
class SchemeSpecSelector(val kind: Int) : (Scheme) -> Any? {
    /**
     * Each kind yields a differently typed value (contrast spec, palette, tone, surface color or
     * null), so callers must know what their kind returns. Unlisted kinds behave like kind 0.
     */
    override fun invoke(scheme: Scheme): Any? = when (kind) {
        0 -> when {
            // Phones need 4.5 contrast; every other platform gets the stricter 7.0.
            scheme.platform == Platform.PHONE -> ColorSpecs.contrastFor(4.5)
            else                              -> ColorSpecs.contrastFor(7.0)
        }
        // Kinds 1 and 2 both resolve to the primary palette.
        1 -> scheme.primaryPalette
        2 -> scheme.primaryPalette
        3 -> when {
            // Watches use a fixed tone of 30, whatever the variant or dark mode.
            scheme.platform == Platform.WATCH -> 30.0
            else                              -> when (scheme.variant) {
                Variant.VIBRANT    -> when {
                    // Vibrant passes the primary palette with bounds 30 and 40 in dark mode, or 84
                    // and 90 in light mode.
                    scheme.isDark -> ColorSpecs.fitToneDark(scheme.primaryPalette, 30.0, 40.0)
                    else          -> ColorSpecs.fitTone(scheme.primaryPalette, 84.0, 90.0)
                }
                Variant.EXPRESSIVE -> when {
                    // Expressive dark mode uses a fixed 15 instead of a palette with bounds.
                    scheme.isDark -> 15.0
                    else          -> ColorSpecs.fitTone(scheme.primaryPalette, 90.0, 95.0)
                }
                else               -> when {
                    scheme.isDark -> 25.0
                    else          -> 90.0
                }
            }
        }
        // Kinds 4 and 12 supply no spec and return null.
        4 -> null
        5 -> scheme.tertiaryPalette
        // Only phones vary this value; other platforms always get 1.0. Kind 17 repeats this table,
        // and kind 28 adds a VIBRANT entry.
        6 -> when {
            scheme.platform == Platform.PHONE -> when (scheme.variant) {
                Variant.NEUTRAL     -> 2.2
                Variant.TONAL_SPOT  -> 1.7
                Variant.EXPRESSIVE  -> when {
                    // A warm tertiary key color gives 3.0 in dark mode and 2.3 in light mode; any
                    // other key gives 1.6.
                    scheme.tertiaryPalette.keyColor.isWarmHue() -> when {
                        scheme.isDark -> 3.0
                        else          -> 2.3
                    }
                    else                                        -> 1.6
                }
                else                -> 1.0
            }
            else                              -> 1.0
        }
        // Same surface choice as kind 18 and MixedActionDispatcher kind 0.
        7 -> when {
            scheme.platform == Platform.PHONE -> when {
                scheme.isDark -> ColorSpecs.colors.surfaceDarkPhone()
                else          -> ColorSpecs.colors.surfaceLightPhone()
            }
            else                              -> ColorSpecs.colors.surfaceOther()
        }
        8 -> when {
            scheme.platform == Platform.PHONE -> ColorSpecs.contrastFor(3.0)
            else                              -> ColorSpecs.contrastFor(4.5)
        }
        9 -> scheme.secondaryPalette
        10 -> when {
            // On watches only the neutral variant skips the palette and uses a fixed 90.
            scheme.platform == Platform.WATCH -> when {
                scheme.variant != Variant.NEUTRAL -> ColorSpecs.fitTone(scheme.primaryPalette, 0.0, 90.0)
                else                              -> 90.0
            }
            else                              -> when (scheme.variant) {
                Variant.NEUTRAL     -> when {
                    scheme.isDark -> ColorSpecs.fitToneDark(scheme.primaryPalette, 0.0, 98.0)
                    else          -> ColorSpecs.fitTone(scheme.primaryPalette, 0.0, 100.0)
                }
                // Vibrant keeps the lower bound at 0 and only moves the upper bound: 90 in dark
                // mode, 98 in light mode.
                Variant.VIBRANT     -> ColorSpecs.fitTone(scheme.primaryPalette, 0.0, when {
                    scheme.isDark -> 90.0
                    else          -> 98.0
                })
                else                -> when {
                    scheme.isDark -> 80.0
                    else          -> ColorSpecs.fitTone(scheme.primaryPalette, 0.0, 100.0)
                }
            }
        }
        11 -> when {
            scheme.platform == Platform.WATCH -> when (scheme.variant) {
                Variant.TONAL_SPOT -> ColorSpecs.fitTone(scheme.secondaryPalette, 0.0, 90.0)
                else               -> ColorSpecs.fitTone(scheme.secondaryPalette, 0.0, 100.0)
            }
            else                              -> when (scheme.variant) {
                Variant.NEUTRAL     -> when {
                    scheme.isDark -> ColorSpecs.fitTone(scheme.secondaryPalette, 0.0, 93.0)
                    else          -> ColorSpecs.fitTone(scheme.secondaryPalette, 0.0, 96.0)
                }
                Variant.TONAL_SPOT  -> ColorSpecs.fitTone(scheme.secondaryPalette, 0.0, when {
                    scheme.isDark -> 93.0
                    else          -> 100.0
                })
                // Expressive raises the lower bound to 75. A cool secondary key caps the upper
                // bound at 88; otherwise it is 93 in dark mode or 100 in light mode.
                Variant.EXPRESSIVE  -> ColorSpecs.fitTone(scheme.secondaryPalette, 75.0, when {
                    scheme.secondaryPalette.keyColor.isCoolHue() -> 88.0
                    else                                         -> when {
                        scheme.isDark -> 93.0
                        else          -> 100.0
                    }
                })
                else                -> when {
                    // Dark mode starts the range at 0, light mode at 72.
                    scheme.isDark -> ColorSpecs.fitTone(scheme.secondaryPalette, 0.0, 93.0)
                    else          -> ColorSpecs.fitTone(scheme.secondaryPalette, 72.0, 100.0)
                }
            }
        }
        12 -> null
        13 -> scheme.neutralPalette
        14 -> ColorSpecs.colors.surfaceBase()
        15 -> when {
            scheme.platform == Platform.PHONE -> ColorSpecs.contrastFor(6.0)
            else                              -> ColorSpecs.contrastFor(7.0)
        }
        16 -> scheme.tertiaryPalette
        17 -> when {
            scheme.platform == Platform.PHONE -> when (scheme.variant) {
                Variant.NEUTRAL     -> 2.2
                Variant.TONAL_SPOT  -> 1.7
                Variant.EXPRESSIVE  -> when {
                    scheme.tertiaryPalette.keyColor.isWarmHue() -> when {
                        scheme.isDark -> 3.0
                        else          -> 2.3
                    }
                    else                                        -> 1.6
                }
                else                -> 1.0
            }
            else                              -> 1.0
        }
        18 -> when {
            scheme.platform == Platform.PHONE -> when {
                scheme.isDark -> ColorSpecs.colors.surfaceDarkPhone()
                else          -> ColorSpecs.colors.surfaceLightPhone()
            }
            else                              -> ColorSpecs.colors.surfaceOther()
        }
        19 -> when {
            // On phones contrast depends on dark mode: 6.0 dark, 4.5 light.
            scheme.platform == Platform.PHONE -> ColorSpecs.contrastFor(when {
                scheme.isDark -> 6.0
                else          -> 4.5
            })
            else                              -> ColorSpecs.contrastFor(7.0)
        }
        20 -> scheme.neutralPalette
        21 -> when {
            scheme.platform == Platform.PHONE -> ColorSpecs.colors.backgroundPhone()
            else                              -> ColorSpecs.colors.backgroundOther()
        }
        22 -> when {
            scheme.platform == Platform.PHONE -> ColorSpecs.contrastFor(6.0)
            else                              -> ColorSpecs.contrastFor(7.0)
        }
        23 -> when {
            // Watches fix the tone at 100; elsewhere it follows the reference color's tone for
            // this scheme.
            scheme.platform == Platform.WATCH -> 100.0
            else                              -> ColorSpecs.colors.referenceColor().tone(scheme)
        }
        24 -> scheme.accentPalette
        25 -> when {
            scheme.platform == Platform.PHONE -> ColorSpecs.colors.containerPhone()
            else                              -> ColorSpecs.colors.containerOther()
        }
        26 -> when {
            scheme.platform == Platform.PHONE -> ColorSpecs.contrastFor(6.0)
            else                              -> ColorSpecs.contrastFor(7.0)
        }
        27 -> scheme.tertiaryPalette
        28 -> when {
            scheme.platform == Platform.PHONE -> when (scheme.variant) {
                Variant.NEUTRAL     -> 2.2
                Variant.TONAL_SPOT  -> 1.7
                Variant.EXPRESSIVE  -> when {
                    scheme.tertiaryPalette.keyColor.isWarmHue() -> when {
                        scheme.isDark -> 3.0
                        else          -> 2.3
                    }
                    else                                        -> 1.6
                }
                // Only this table gives VIBRANT its own value, 1.29 instead of 1.0.
                Variant.VIBRANT     -> 1.29
                else                -> 1.0
            }
            else                              -> 1.0
        }
        else -> when {
            // Kind 29 and any unlisted kind land here, as they do for kind 0.
            scheme.platform == Platform.PHONE -> ColorSpecs.contrastFor(4.5)
            else                              -> ColorSpecs.contrastFor(7.0)
        }
    }
}
