/*
 * Callback for list rows, given the clicked row's index.
 */
package ru.alrevo.common

/**
 * Told which row of a list was clicked.
 */
interface OnItemClickListener {
    fun onItemClick(position: Int)
}
