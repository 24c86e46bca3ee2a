/*
 * Dagger module that hands out the Application bound in the component builder as the singleton
 * Context.
 */
package com.zendeto.app.oil.foreground

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule {
    @Provides
    @Singleton
    fun provideContext(application: Application): Context {
        return application
    }
}
