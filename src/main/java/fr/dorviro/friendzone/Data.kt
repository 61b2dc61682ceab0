package fr.dorviro.friendzone

object Data {
    /**
     * An identifier is what ad requests name as their test device.
     */
    enum class TestingDevice(val identifier: String) {
        NONE(""),
        DEVELOPER_PHONE("00000000000000000000000000000000")
    }

    // A testing build sets its device here, so that its ad requests are marked as tests.
    val testingDevice = TestingDevice.NONE

    fun getTestingDeviceIdentifier() = testingDevice.identifier

    fun getAdUnitId() = "ca-app-pub-0000000000000000/0000000001"
}
