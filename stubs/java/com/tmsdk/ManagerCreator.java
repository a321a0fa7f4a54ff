// Stand-in for the Tencent TMSDK: hands out its managers.
package com.tmsdk;

public class ManagerCreator {

    public static <T> T getManager(Class<T> managerClass) {
        try {
            return managerClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(managerClass.getName(), e);
        }
    }
}
