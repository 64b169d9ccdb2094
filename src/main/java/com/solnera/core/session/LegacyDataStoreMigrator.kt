package com.solnera.core.session

import android.content.Context

/** Ejecuta la migración del DataStore legado con el contexto de aplicación. */
internal class LegacyDataStoreMigrator(
    private val context: Context,
) : suspend () -> SessionSnapshot? {
    override suspend fun invoke(): SessionSnapshot? =
        TokenStore.migrateLegacyDataStore(context.applicationContext)
}
