package com.cydavan.goodlist

import android.app.Application

/**
 * The manifest's application class; HomeActivity hands it to AppOpenManager.
 */
class GoodListApplication : Application()
