// Stand-in for Realm's configuration: a store name and the mediator of its module. The in-memory
// store's schema never changes while the app runs, so no migration is ever needed.
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.RealmProxyMediator;

public class RealmConfiguration {
    final String name;
    final RealmProxyMediator mediator;

    private RealmConfiguration(String name, RealmProxyMediator mediator) {
        this.name = name;
        this.mediator = mediator;
    }

    public static class Builder {
        private String name;
        private Object module;

        /**
         * A null or empty name is kept here; Realm rejects it with IllegalArgumentException.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder modules(Object module) {
            if (!module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName() + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            this.module = module;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /**
         * With no modules call, module is null and this throws NullPointerException; Realm uses
         * its default module instead.
         */
        public RealmConfiguration build() {
            // The generated mediator of a module is io.realm.<module's simple name>Mediator.
            String mediatorName = "io.realm." + module.getClass().getSimpleName() + "Mediator";
            try {
                return new RealmConfiguration(name, (RealmProxyMediator) Class.forName(mediatorName).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not create the module " + mediatorName, e);
            }
        }
    }
}
