/*
 * Wraps the permission mask returned by the service and exposes each permission as a boolean
 * getter named so that JSPs can read it as a bean property. Each getter tests one bit with a fixed
 * mask, and the bits are independent, so one mask can answer true for several getters. For
 * example, 0x180 makes getIsForumAdmin and getIsModerator true, while getIsForumCategoryAdmin
 * stays false.
 */
package samples.webcenter.portlets.discussions;

/**
 * Utility class for checking Jive forum permissions.
 *
 */
public class ForumPerms {
    /**
     * Holds the mask unchanged. Its default of 0 makes every getter return false.
     */
    long perms = 0;

    public ForumPerms(long perms) {
        this.perms = perms;
    }

    /**
     * The "getIs" prefix yields bean property names such as "isForumCategoryAdmin" in the JSPs.
     */
    public boolean getIsForumCategoryAdmin() {
        if ((perms & 0x200L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getIsForumAdmin() {
        if ((perms & 0x100L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getIsModerator() {
        if ((perms & 0x80L) != 0) {
            return true;
        }
        return false;
    }

    /**
     * The lowest bit, so any odd mask grants this.
     */
    public boolean getCanReadForum() {
        if ((perms & 0x1L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanCreateMessage() {
        if ((perms & 0x2L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanCreateThread() {
        if ((perms & 0x4L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanCreateMessageAttachment() {
        if ((perms & 0x8L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanCreatePoll() {
        if ((perms & 0x10L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanPrivateMessage() {
        if ((perms & 0x20L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanRateMessage() {
        if ((perms & 0x40L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanVoteInPoll() {
        if ((perms & 0x400L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanCreatePrivateMessageAttachment() {
        if ((perms & 0x800L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getIsAnnouncementAdmin() {
        if ((perms & 0x1000L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getCanCreateAvatar() {
        if ((perms & 0x2000L) != 0) {
            return true;
        }
        return false;
    }

    /**
     * The last four getters test bits 56 through 59. The long literals with the L suffix keep
     * these masks within 64-bit arithmetic.
     */
    public boolean getCanViewOnlineStatus() {
        if ((perms & 0x100000000000000L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getIsUserAdmin() {
        if ((perms & 0x200000000000000L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getIsGroupAdmin() {
        if ((perms & 0x400000000000000L) != 0) {
            return true;
        }
        return false;
    }

    public boolean getIsSystemAdmin() {
        if ((perms & 0x800000000000000L) != 0) {
            return true;
        }
        return false;
    }
}
