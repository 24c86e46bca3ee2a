/*
 * Dagger singleton component that combines the Android injection module with AppModule; its
 * builder takes the Application instance, which is then available for injection, and injects
 * OilApplication.
 */
package com.zendeto.app.oil.foreground

import android.app.Application

import com.zendeto.app.oil.OilApplication

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidInjectionModule::class, AppModule::class])
interface AppComponent {
    fun inject(app: OilApplication)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
