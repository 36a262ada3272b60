/*
 * Removes the pending request between the current user and otherUid in both directions, as two
 * independent deletes that may finish in either order.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log

fun CommonViewModel.deleteRequestCoroutine(otherUid: String) {
    requestRef.child(currentUser!!.uid).child(otherUid).removeValue()
            .addOnSuccessListener {
                Log.e(TAG, "acceptRequest: success delete")
                // The list reloads only after the current user's side is removed, so the reverse
                // delete may still be pending.
                loadRequestList()
            }

    requestRef.child(otherUid).child(currentUser.uid).removeValue()
            .addOnSuccessListener {
                Log.e(TAG, "acceptRequest: success delete")

            }
}
