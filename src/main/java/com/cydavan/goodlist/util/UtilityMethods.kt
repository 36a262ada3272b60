/*
 * Groups stateless Android helpers in one Kotlin object, so callers invoke them without an
 * instance and pass in the Context, Activity or View each one works on. The helpers cover
 * connectivity and package queries, runtime permission checks, drawing text into bitmaps, share
 * intents for images, text and product lists, snackbar and keyboard handling, Glide image loading,
 * database-file checks and a Firebase short-link builder. No state is kept between calls. Profile
 * values are handed to Prefs. Sharing a list runs shareList into saveListToShare, which decodes
 * JSON with Gson and joins the lines through removeBrackets.
 */
package com.cydavan.goodlist.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.ktx.auth
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.ProductEntity

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException


import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton with no fields, so every function depends only on its arguments and the platform
 * services it looks up.
 */
object UtilityMethods {

    // Check if device is connect to internet or not
    fun isInternetConnected(mContext: Context): Boolean {
        // Any exception thrown during the lookup, such as a failed cast of the system service, is
        // reported as not connected.
        return try {
            val conMgr =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, and a network that is
            // still connecting counts as connected here.
            val netInfo: NetworkInfo? = conMgr.activeNetworkInfo
            netInfo != null && netInfo.isConnectedOrConnecting
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // Get app version Name
    fun getVersionName(activity: Activity): String {
        // Stays empty if the package lookup throws NameNotFoundException.
        var version = ""
        try {
            val pInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
            version = pInfo.versionName!!
        } catch (e1: PackageManager.NameNotFoundException) {
        }
        return version
    }

    // Get app version code
    fun getVersionCode(activity: Activity): Int {
        // Stays 0 if the package lookup throws NameNotFoundException.
        var versionCode = 0
        try {
            val pInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
            versionCode = pInfo.versionCode
        } catch (e1: PackageManager.NameNotFoundException) {
        }
        return versionCode
    }

    // Check if permission Granted
    fun selfPermissionGranted(permission: Array<String>, context: Context): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = true
        // Starts at the device SDK level, so if the app's own package can't be found, the branch
        // below treats the target level as equal to the device level.
        var targetSdkVersion = Build.VERSION.SDK_INT
        try {
            val info = context.packageManager
                .getPackageInfo(context.packageName, 0)
            targetSdkVersion = info.applicationInfo.targetSdkVersion
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }
        // Below Android M neither loop runs, so true is returned for any array, including an empty
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                for (value in permission) {
                    // Ends at the first denied permission, so the result is the AND of all checks,
                    // and an empty array leaves it true.
                    result =
                        context.checkSelfPermission(value) == PackageManager.PERMISSION_GRANTED
                    if (!result) break
                }
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                for (value in permission) {
                    // PermissionChecker also consults app ops, which for an app targeting below M
                    // can deny a permission the install granted.
                    result =
                        PermissionChecker.checkSelfPermission(context, value) ==
                                PermissionChecker.PERMISSION_GRANTED
                    if (!result) break
                }
            }
        }
        return result
    }

    // Draw the text into a bitmap
    fun textAsBitmap(text: String, textSize: Float, textColor: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize
        paint.color = textColor
        paint.textAlign = Paint.Align.LEFT
        // Worked example: an ascent of -18.5 gives a baseline of 18.5; a text width of 40.3
        // becomes (40.3+0.5).toInt() = 40; a descent of 4.9 gives a height of
        // (18.5+4.9+0.5).toInt() = 23, so glyph tops sit at the bitmap's top edge.
        val baseline = -paint.ascent() // ascent() is negative
        val width = (paint.measureText(text) + 0.5f).toInt() // round
        val height = (baseline + paint.descent() + 0.5f).toInt()
        // Empty text measures 0, so the width is 0 and createBitmap throws
        // IllegalArgumentException.
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawText(text, 0f, baseline, paint)
        return image
    }

    // Share the bitmap with the given app
    fun onClickApp(pack: String, bitmap: Bitmap, context: Context) {
        val pm = context.packageManager
        try {

            // Save Image from view
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // insertImage writes the bitmap into MediaStore and returns a content URI string,
            // which is parsed for EXTRA_STREAM.
            val path =
                MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    bitmap,
                    "Title",
                    null
                )
            val imageUri = Uri.parse(path)

            // Intent to share
            val info = pm.getPackageInfo(pack, PackageManager.GET_META_DATA)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            // Limits the send to the given package. If that package is absent, the getPackageInfo
            // call above throws NameNotFoundException first.
            intent.setPackage(pack)
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            intent.putExtra(Intent.EXTRA_TEXT, pack)
            context.startActivity(Intent.createChooser(intent, "Share with"))
        } catch (e: Exception) {
            // Any failure, whether saving the image, looking up the package or starting the
            // activity, ends here with the same "App not Installed" toast.
            Log.e("Error on sharing", "$e ")
            Toast
                .makeText(context, "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

    // Snack Bar Message
    // default - show message as a snack bar.
    fun showSnackBar(view: View, message: String, lengthType: Int) {
        val snackbar = Snackbar.make(view, message, lengthType)
        snackbar.show()
    }

    // Error message on a red snack bar
    fun showErrorSnackBar(view: View, message: String, lengthType: Int) {
        try {
            val snackbar = Snackbar.make(view, message, lengthType)
            // Snackbar.make throws when no suitable parent view is found, and the catch below
            // swallows that so the caller continues.
            snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.red))
            snackbar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // For Internet issue
    fun showNetworkErrorSnackBar(view: View, activity: Activity) {
        val snackbar =
            Snackbar.make(
                view,
                activity.resources.getString(R.string.please_check_network_connection),
                Snackbar.LENGTH_SHORT
            )
        snackbar.view.setBackgroundColor(ContextCompat.getColor(activity, R.color.red))
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white))
        // The action lets the user close the bar before its LENGTH_SHORT timeout.
        snackbar.setAction("Dismiss") { snackbar.dismiss() }
        val snackbarView = snackbar.view
        // The cast requires the snackbar's parent to give it FrameLayout.LayoutParams; gravity TOP
        // then moves the bar to the top of that parent instead of the bottom.
        val mLp = snackbarView.layoutParams as FrameLayout.LayoutParams
        mLp.gravity = Gravity.TOP
        snackbarView.layoutParams = mLp
        snackbar.show()
    }

    // On Some service call-only in Activity
    fun showErrorSnackBarActivity(activity: Activity) {
        // A Snackbar needs a view in the window to anchor to. The content view is used when the
        // activity has no focused view.
        val snackbar = Snackbar.make(
            activity.currentFocus
                ?: activity.findViewById(android.R.id.content), activity.resources.getString(R.string.something_went_wrong),
            Snackbar.LENGTH_SHORT
        )
        snackbar.view.setBackgroundColor(ContextCompat.getColor(activity, R.color.red))
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white))
        snackbar.setAction("Dismiss") { snackbar.dismiss() }
        val snackbarView = snackbar.view
        // Same top placement as showNetworkErrorSnackBar, with the same FrameLayout.LayoutParams
        // requirement.
        val mLp = snackbarView.layoutParams as FrameLayout.LayoutParams
        mLp.gravity = Gravity.TOP
        snackbarView.layoutParams = mLp
        snackbar.show()
    }

    // Save user data
    fun saveUserProfile(context: Context, userName: String?, imageUrl: String?) {
        // Only non-null arguments are passed to Prefs, so a null name or picture leaves that
        // preference untouched by this call.
        if (userName != null) {
            Prefs.setUName(context, userName)
        }
        if (imageUrl != null) {
            Prefs.setUPic(context, imageUrl)
        }
    }

    // Hide keyboard from view
    fun hideKeyboardFrom(activity: Activity) {
        // With no focused view, a new View that is not attached to a window is used. Its window
        // token is null.
        val view = activity.currentFocus ?: View(activity)
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Implicitly hide the keyboard
    fun hideKeyboardView(context: Context, view: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Load image on image view
    fun loadImage(context: Context, url: String, view: ImageView) {
        // Both disk and memory caches are bypassed, so every call fetches the url again. The
        // placeholder shows while loading and replaces the image on failure.
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.drawable.ic_placeholder)
            .skipMemoryCache(true)
            .into(view)
    }

    // check the app exists
    fun isAppInstalled(mContext: Context, packageName: String): Boolean {
        val packageManager = mContext.packageManager
        return try {
            // The returned info is ignored. Only a thrown NameNotFoundException turns the answer
            // into false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    // parse all the keys with their int values
    @Throws(JSONException::class)
    fun parseData() {
        val map = HashMap<String, Int>()
        val jb = JSONObject("key")

        // add to map
        for (key in jb.keys()) {
            // getInt throws JSONException for a value that can't be read as an int, and @Throws
            // passes that on to Java callers.
            val value = jb.getInt(key)
            map[key] = value
        }
    }

    // delete the data
    fun deleteDatabaseFile(context: Context) {
        // The app's private databases folder under its data directory.
        val sd =
            File(context.applicationInfo.dataDir + "/databases")
        if (sd.isDirectory) {
            val children = sd.list()
            for (i in children.indices) {
                // The result of delete is ignored. A non-empty subdirectory is not removed,
                // because File.delete only removes empty directories.
                File(sd, children[i]).delete()
            }
        }
    }

    // check if database is exist
    fun checkDataBase(context: Context): Boolean {
        var checkDB: SQLiteDatabase? = null
        try {
            val path =
                context.getDatabasePath("goodlist.db")
            if (path.exists()) {
                Log.i("Database", "Found")
                val fullPath = path.absolutePath
                Log.i("Database Path", fullPath)
                // Opening read-only checks that the file is a readable SQLite database; a corrupt
                // file makes openDatabase throw SQLiteException, which yields false.
                checkDB = SQLiteDatabase.openDatabase(
                    fullPath, null,
                    SQLiteDatabase.OPEN_READONLY
                )
            } else {
                Log.i("Database", "Not Found")
            }
            checkDB?.close()
        } catch (e: SQLiteException) {
            Log.i("Database", "Not Found")
        }
        // checkDB keeps its reference after close, so true means the open succeeded, not that the
        // database is still open.
        return checkDB != null
    }

    // Draw the text into a bitmap in blue
    fun convertTextAsBitmap(text: String, context: Context): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // A fixed 20 px size. The bitmap is measured the same way as in textAsBitmap, including
        // failure on empty text.
        val textSize = 20f
        paint.textSize = textSize
        // Setting text color in this line
        paint.color = ContextCompat.getColor(context, R.color.blue)
        // Adjust the paint text alignment from here
        paint.textAlign = Paint.Align.LEFT
        val baseline = -paint.ascent() // ascent() is negative
        val width = (paint.measureText(text) + 0.5f).toInt() // round
        val height = (baseline + paint.descent() + 0.5f).toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        // Text which will be converted to bitmap
        canvas.drawText(text, 0f, baseline, paint)
        return image
    }

    // Share On social Media
    fun shareImg(mBitmap: Bitmap, context: Context) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        val bytes = ByteArrayOutputStream()
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // The same file name is used on every call. FileOutputStream truncates it, so each share
        // overwrites the previous image.
        val f =
            File(Environment.getExternalStorageDirectory(), "temporary_file.jpg")
        try {
            f.createNewFile()
            FileOutputStream(f).use { fo -> fo.write(bytes.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
            // On an IOException no intent is started.
            return
        }
        share.putExtra(
            Intent.EXTRA_STREAM,
            Uri.fromFile(f)
        )
        context.startActivity(Intent.createChooser(share, "Share Image"))
    }

    // Remove brackets specially for comma between
    fun removeBrackets(myArrayList: ArrayList<String>): String {
        // Example: ["*A*:2\n", "*B*:1\n"] prints as "[*A*:2\n, *B*:1\n]"; removing commas and
        // brackets leaves "*A*:2\n *B*:1\n", and trim drops the final newline. Commas inside items
        // are removed too, and every line after the first begins with a space.
        val str = myArrayList.toString().replace(",", "")
            .replace("[", "").replace("]", "")
        return str.trim { it <= ' ' }
    }

    // Share app
    fun shareApp(uri: String, mContext: Context) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, uri) // here uri as string type
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GoodList")
        mContext.startActivity(
            Intent.createChooser(
                shareIntent,
                "Share With"
            )
        )
    }

    // Share App Product List
    fun shareList(list: String, mContext: Context) {
        // list must be JSON for an array of ProductEntity.
        val shareList = saveListToShare(list)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareList)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GoodList")
        mContext.startActivity(
            Intent.createChooser(
                shareIntent,
                "Share With"
            )
        )
    }

    // Build the share text from the saved product list
    private fun saveListToShare(listString: String): String {
        var line: String
        val listOfString = arrayListOf<String>()
        // TypeToken keeps the generic element type at runtime, so Gson builds ProductEntity
        // objects and not maps.
        val listType = object : TypeToken<ArrayList<ProductEntity>>() {}.type
        val restoredList = Gson().fromJson<ArrayList<ProductEntity>>(listString, listType)
        if (restoredList.size > 0) {
            for (i in 0 until restoredList.size) {
                // The header lines go in only before the first product, so an empty list returns
                // "" with no header.
                if (i == 0) {
                    listOfString.add("*GoodList*\n")
                    listOfString.add("*Name* *Qty* *Note*\n")
                }
                val product = restoredList[i]
                val name = product.productName
                val qty = product.productQuantity
                val note = product.productNote

                // Example: name " Milk ", qty 2 and note "low fat" give "*Milk*:2_low fat\n"; with
                // a blank or null note the line is "*Milk*:2\n".
                line =
                    if (note.isNullOrBlank()) {
                        "*${name.trim()}*:$qty\n"
                    } else
                        "*${name.trim()}*:${qty}_$note\n"
                listOfString.add(line)
            }
            return removeBrackets(listOfString)
        }
        return ""
    }

    // remove the quantity name
    private fun removeQuantityType(quantity: String): String {
        // Example: "1.5 kg" becomes "1.5". Each unit is removed only when preceded by a space, and
        // every occurrence of it is removed.
        return quantity.replace(" kg", "")
            .replace(" gram", "")
            .replace(" litres", "")
            .replace(" ml", "")
            .replace(" pieces", "")
            .replace(" packet", "").trim { it <= ' ' }
    }

    // Get drawable on name
    @JvmStatic
    fun getDrawableId(context: Context, name: String): Int {
        // getIdentifier returns 0 when no drawable has that name, so callers must check for 0
        // before using the id.
        return context.resources
            .getIdentifier(name, "drawable", context.packageName)
    }

    // Get color on name
    @JvmStatic
    fun getColorId(context: Context, name: String): Int {
        // Returns 0 when no color resource has that name.
        return context.resources.getIdentifier(name, "color", context.packageName)
    }

    // get dynamic link
    fun getDynamicShortLink(packageName: String): Task<ShortDynamicLink> {
        // Builds the short link asynchronously. The caller gets the result or the failure through
        // the returned Task.
        return Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            // The user id goes into the deep link query so that the opened link carries who shared
            // it.
            // A guest has no user id, so a guest's link carries no key.
            val userId = Firebase.auth.currentUser?.uid
            link = Uri.parse("http://app-host.example" + (userId?.let { "?key=$it" } ?: ""))
            // link is the deep link the short link resolves to, and domainUriPrefix is the domain
            // the short link is issued under.
            domainUriPrefix = "https://applinks.example"
            // Open links with this app on Android
            androidParameters(packageName) {
                // If the app with packageName isn't installed, the link opens that package's Play
                // Store page.
                fallbackUrl =
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            }
        }
    }
}
