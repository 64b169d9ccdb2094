package com.solnera.customer.ui.market

/** Mesaj iş parçacığının türü (Mesajlar filtresi). */
enum class ThreadType(val label: String) {
    /**
     * Declaration order sets the chip order in the Messages filter.
     */
    Parca("Parça"),
    Transfer("Transfer"),
    Isletme("İşletme"),
}
