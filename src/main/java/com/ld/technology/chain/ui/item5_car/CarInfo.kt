/*
 * A plain mutable holder for a vehicle's type, plate and three license IDs, with each license's
 * audit status and a count of other licenses of that kind.
 */
package com.ld.technology.chain.ui.item5_car

class CarInfo {
    var vehicleTypeID = 0
    var auditStatus_carLicense = 0
    var auditStatus_carTransportlicense = 0
    var auditStatus_carOperatinglicense = 0

    var otherCarLicenseCount = 0
    var otherCarTransportlicenseCount = 0
    var otherCarOperatinglicenseCount = 0

    var plateNo = ""
    var plateColor = 2

    var carLicenseID = ""
    var carTransportLicenseID = ""
    var carOperatingLicenseID = ""
}
