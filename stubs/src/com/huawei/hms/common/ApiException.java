// Stand-in for Huawei HMS Core's ApiException: the checked exception HmsInstanceId.getToken declares.
package com.huawei.hms.common;

public class ApiException extends Exception {
}
