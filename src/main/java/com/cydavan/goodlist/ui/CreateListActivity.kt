/*
 * Asks for the name of a new list. A blank name shows an error snackbar; otherwise the name goes
 * to CategoryListActivity as the "new_list_name" extra and this screen finishes.
 */
package com.cydavan.goodlist.ui

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.cydavan.goodlist.R
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

class CreateListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createlist)

        val back = findViewById<ImageView>(R.id.id_back_createlist)
        back.click { finish() }

        val createListButton = findViewById<TextView>(R.id.tv_create_list)

        createListButton.click {
            // isNullOrBlank also rejects a name made only of spaces.
            if(findViewById<EditText>(R.id.list_name).text.isNullOrBlank()){
                UtilityMethods.showErrorSnackBar(findViewById<RelativeLayout>(R.id.parent_create_list),
                        "Please enter list name", Snackbar.LENGTH_LONG)
            }else{
                val intent = Intent(this, CategoryListActivity:: class.java)
                // Passes the field's Editable rather than a String, and CategoryListActivity
                // converts it with toString.
                intent.putExtra("new_list_name", findViewById<EditText>(R.id.list_name).text)
                startActivity(intent)
                // Finishing removes this screen, so Back from the category list skips it.
                finish()
            }
        }
    }
}
