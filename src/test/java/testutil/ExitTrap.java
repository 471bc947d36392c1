package testutil;

import static org.junit.Assert.fail;

import java.security.Permission;

/**
 * Runs a step that should end the app (AppUtils.exitApp, MainActivity.onDestroy: System.exit) and
 * tells whether it tried to, without ending the test JVM.
 */
public final class ExitTrap {
    private static final class Exit extends SecurityException {
        Exit() {
            super("System.exit");
        }
    }

    private ExitTrap() {
    }

    @SuppressWarnings("removal")
    public static void expectExit(Runnable step) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit();
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            step.run();
            fail("the app did not exit");
        } catch (Exit expected) {
            // the app asked to end the process
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
