package com.solnera.customer

import android.app.Application
import com.solnera.core.network.SolneraApiClients
import com.solnera.core.session.TokenStore

/** Uygulama: oturum deposu ve API istemcileri bir kez kurulur, ekranlara buradan verilir. */
class SolneraApp : Application() {
    lateinit var tokenStore: TokenStore
        private set
    lateinit var api: SolneraApiClients
        private set

    override fun onCreate() {
        super.onCreate()
        TokenStore.init(this)
        tokenStore = TokenStore(this)
        api = SolneraApiClients.create(tokenStore)
    }
}
