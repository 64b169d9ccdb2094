package com.solnera.core.session

import androidx.datastore.preferences.core.MutablePreferences

/** Vacía por completo las preferencias que recibe. */
internal class ClearAllPreferences : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.clear()
    }
}
