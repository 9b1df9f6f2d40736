package com.elrorio.inet;

public class NamedFlag
{
        public NamedFlag()
        {
                super();
        }

        public NamedFlag(boolean enabled, String name)
        {
                this.enabled = enabled;
                this.name = name;
        }

        public void setEnabled(boolean enabled)
        {
                this.enabled = enabled;
        }

        public boolean isEnabled()
        {
                return enabled;
        }

        public void setName(String name)
        {
                this.name = name;
        }

        public String getName()
        {
                return name;
        }

        private boolean enabled = false;
        private String name = null;
}
