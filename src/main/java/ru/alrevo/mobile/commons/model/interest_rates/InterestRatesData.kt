/*
 * Hand-written Parcelables for a list of rate rows. The list is written with writeTypedList, and
 * each row writes its two strings in order. Reading mirrors the same order, so a field added to
 * writeToParcel must be read at the same position.
 */
package ru.alrevo.mobile.commons.model.interest_rates

import android.os.Parcel
import android.os.Parcelable

/**
 * The rows of one interest-rates page, handed to the page in its arguments.
 */
data class InterestRatesData(val data: List<InterestRate>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InterestRatesData> {
        override fun createFromParcel(parcel: Parcel): InterestRatesData =
            InterestRatesData(parcel.createTypedArrayList(InterestRate).orEmpty())

        override fun newArray(size: Int): Array<InterestRatesData?> = arrayOfNulls(size)
    }
}

/**
 * One row: the instrument and its rate as shown.
 */
data class InterestRate(val instrument: String, val rate: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(instrument)
        parcel.writeString(rate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InterestRate> {
        override fun createFromParcel(parcel: Parcel): InterestRate =
            InterestRate(parcel.readString().orEmpty(), parcel.readString().orEmpty())

        override fun newArray(size: Int): Array<InterestRate?> = arrayOfNulls(size)
    }
}
