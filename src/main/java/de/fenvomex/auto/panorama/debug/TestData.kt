/*
 * Sample car data. One getter builds a new list of four CarDetails on each read. The cars vary in
 * which of the three image arguments are zero, in their three flags, in text length, and in the
 * trailing numbers. A second getter returns the same list.
 */
package de.fenvomex.auto.panorama.debug

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.CarDetails

val unlistedDummyCars
    get() = listOf(
        CarDetails(
            R.drawable.preview, R.drawable.preview, R.drawable.preview, "Normal Car Name",
            "105.565 km", "56.400 €",
            "11.01.2012", "14.02.2019",
            false, true, true, "0", 0, 0
        ),
        CarDetails(
            0, R.drawable.preview, 0, "Normal Car Name",
            "105.565 km", "56.400 €",
            "11.01.2012", "14.02.2019",
            false, false, false, "0", 0, 0
        ),
        CarDetails(
            0, R.drawable.preview, 0,
            "This is unnecessarily long stupid car name i guess", "245.105.565 km",
            "4.222.256.400 €",
            "11.11.2019", "04.05.2013",
            true, false, false, "2323", 55, 0
        ),
        CarDetails(
            0, 0, R.drawable.preview, "Normal Car Name", "105.565 km",
            "56.400 €",
            "24.04.2008", "30.12.2019",
            true, false, false, "1", 0, 15
        )
    )

/**
 * Each read calls unlistedDummyCars, so it gives an equal but separate list of the same four cars.
 */
val listedDummyCars
    get() = unlistedDummyCars
