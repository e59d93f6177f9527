/*
 * Keeps a player in a grouped leaderboard stored in Firebase Realtime Database. The constructor
 * opens the database for the given URL and leaves it offline; startOnline sets m_onlineStarted and
 * connects, and goOnline and goOffline act only after that. joinMatch atomically increments a
 * counter under the match path and maps the new count to a group node. It then writes the player's
 * Member record there, attaches a value listener to that group and reports the group path and push
 * key through FunctionLibrary.onJoinMatchSuc. The listener turns each group snapshot into a
 * MatchItemData list for FunctionLibrary.onUpdateMatchRankData, while submitMatchScore and
 * changeUserName write single fields using the joined group path and key.
 */
package com.belvirex.toolkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.belvirex.toolkit.model.Group;
import com.belvirex.toolkit.model.MatchItemData;
import com.belvirex.toolkit.model.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Match {

    /**
     * Set only by startOnline; until then goOnline and goOffline do nothing, so the connection
     * stays offline as the constructor left it.
     */
    private boolean m_onlineStarted = false;
    /**
     * Null when getInstance returned null or setup threw; each method that uses it checks for null
     * first, so a failed setup turns every call into a no-op.
     */
    private FirebaseDatabase m_database = null;
    /**
     * Holds the most recently added listener; removeListener detaches this object from the path it
     * is given and then clears it.
     */
    private ValueEventListener m_listener = null;
    /**
     * True while a counter transaction is in flight; joinMatch returns at once while it is set, so
     * repeated taps cannot start a second increment. Cleared in onComplete or when runTransaction
     * throws.
     */
    private boolean m_requesting = false;

    /**
     * Compared against MatchType ordinals to pick the data layout: MATCH_CLASSIC_MATCH keeps
     * members directly under the group node, any other value keeps them under group/members.
     */
    private int m_matchType = 0;
    /**
     * Group size used to turn the counter into a group number; it must be positive, since a zero
     * divisor in onComplete throws ArithmeticException, which is caught, and the player is then
     * not written.
     */
    private int m_memberCount = 0;

    /**
     * Persistence is enabled at most once per cup or classic type, tracked by static flags in
     * FunctionLibrary, because the Firebase SDK accepts setPersistenceEnabled only before other
     * use of that instance and throws otherwise. Any Exception or Error leaves m_database null.
     */
    public Match(int matchType, int memberCount, String databaseUrl) {
        m_matchType = matchType;
        m_memberCount = memberCount;
        // The do/while(false) runs once and only provides a break target for early exits.
        do {
            try {
                m_database = FirebaseDatabase.getInstance(databaseUrl);
                if (null == m_database) {
                    break;
                }
                if (m_matchType == MatchType.MATCH_CUP_MATCH.ordinal()) {
                    if (!FunctionLibrary.m_hasCupMatchSetPersistence) {
                        FunctionLibrary.m_hasCupMatchSetPersistence = true;
                        m_database.setPersistenceEnabled(true);
                    }
                }
                else if (m_matchType == MatchType.MATCH_CLASSIC_MATCH.ordinal()) {
                    if (!FunctionLibrary.m_hasClassicMatchSetPersistence) {
                        FunctionLibrary.m_hasClassicMatchSetPersistence = true;
                        m_database.setPersistenceEnabled(true);
                    }
                }
                // Starts disconnected; the database connects only after startOnline calls
                // goOnline.
                m_database.goOffline();
            } catch (Exception ignored) {
                m_database = null;
            } catch (Error ignored) {
                m_database = null;
            }
        } while (false);
    }

    /**
     * Registers a value listener on path that rebuilds the whole ranking from each snapshot and
     * passes it to FunctionLibrary.onUpdateMatchRankData with this match type; the listener is
     * stored in m_listener so removeListener can detach it.
     */
    public void addListener(String path) {
        do {
            if (null == m_database) {
                break;
            }
            if (m_matchType == MatchType.MATCH_CLASSIC_MATCH.ordinal()) {
                m_listener = new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        do {
                            if (null == dataSnapshot) {
                                break;
                            }
                            try {
                                List<MatchItemData> rankingList = new ArrayList<>();
                                // Classic layout: each child of the group node is a Member keyed
                                // by its push key, and the second MatchItemData argument is fixed
                                // at 1. A child that does not map to a Member throws on
                                // member.name, and the catch then drops the whole update.
                                for (DataSnapshot subNode : dataSnapshot.getChildren()) {
                                    Member member = subNode.getValue(Member.class);
                                    MatchItemData rankData = new MatchItemData(subNode.getKey(), 1, member.name, member.score);
                                    rankingList.add(rankData);
                                }
                                FunctionLibrary.onUpdateMatchRankData(m_matchType, rankingList);
                            } catch (Exception ignored) {
                            }
                        } while (false);
                    }
                };
                m_database.getReference(path).addValueEventListener(m_listener);
            }
            else {
                m_listener = new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        do {
                            if (null == dataSnapshot) {
                                break;
                            }

                            try {
                                List<MatchItemData> rankingList = new ArrayList<>();
                                // Non-classic layout: the group node maps to a Group whose members
                                // map holds the entries. A missing group yields an empty list,
                                // which is still reported.
                                Group group = dataSnapshot.getValue(Group.class);
                                if (null != group) {
                                    for(Map.Entry<String,Member> entry : group.members.entrySet()) {
                                        MatchItemData rankData = new MatchItemData(entry.getKey(), 1, entry.getValue().name, entry.getValue().score);
                                        rankingList.add(rankData);
                                    }
                                }
                                FunctionLibrary.onUpdateMatchRankData(m_matchType, rankingList);
                            } catch (Exception ignored) {
                            }
                        } while (false);
                    }
                };
                m_database.getReference(path).addValueEventListener(m_listener);
            }
        } while (false);
    }

    /**
     * Writes only the name field of the player's entry at the groupPath and uniqueKey reported by
     * onJoinMatchSuc. Empty arguments skip the write, and a null argument throws into the catch,
     * so nothing changes in either case.
     */
    public void changeUserName(String groupPath, String uniqueKey, String userName) {
        do {
            if (null == m_database) {
                break;
            }
            try {
                if (m_matchType == MatchType.MATCH_CLASSIC_MATCH.ordinal()) {
                    if (!groupPath.isEmpty() && !uniqueKey.isEmpty()) {
                        m_database.getReference(groupPath).child(uniqueKey).child("name").setValue(userName);
                    }
                }
                else {
                    if (!groupPath.isEmpty() && !uniqueKey.isEmpty()) {
                        m_database.getReference(groupPath).child("members").child(uniqueKey).child("name").setValue(userName);
                    }
                }
            } catch (Exception ignored) {
            }
        } while (false);
    }

    /**
     * A no-op before startOnline, so lifecycle calls cannot connect or disconnect a match that has
     * not been started.
     */
    public void goOffline() {
        do {
            if (!m_onlineStarted) {
                break;
            }
            try {
                if (null != m_database) {
                    m_database.goOffline();
                }
            } catch (Exception ignored) {
            }
        } while (false);
    }

    /**
     * Same guard as goOffline: it reconnects only once startOnline has set m_onlineStarted.
     */
    public void goOnline() {
        do {
            if (!m_onlineStarted) {
                break;
            }
            try {
                if (null != m_database) {
                    m_database.goOnline();
                }
            } catch (Exception ignored) {
            }
        } while (false);
    }

    /**
     * Joining takes two steps: a transaction increments matchId/counter, then onComplete uses the
     * committed value to choose the group and write the player. Calls made while m_requesting is
     * set, or with no database, are dropped rather than queued.
     */
    public void joinMatch(String matchId, String userName, int score) {
        do {
            if (null == m_database) {
                break;
            }
            if (m_requesting) {
                break;
            }
            if (m_matchType == MatchType.MATCH_CLASSIC_MATCH.ordinal()) {
                try {
                    m_requesting = true;
                    // The transaction gives concurrent joins from different clients distinct
                    // counter values, which keeps each group within m_memberCount entries.
                    m_database.getReference(matchId).child("counter").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                            if (null == mutableData) {
                                return Transaction.success(mutableData);
                            }
                            // An absent counter starts at 1, so the first player gets value 1. The
                            // handler may run more than once if the server value changed, and each
                            // run works on the latest value.
                            if (null == mutableData.getValue()) {
                                mutableData.setValue(1);
                            }
                            else {
                                int currentValue = mutableData.getValue(int.class);
                                mutableData.setValue(++currentValue);
                            }
                            return Transaction.success(mutableData);
                        }
                        @Override
                        public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot dataSnapshot) {
                            // Cleared before the commit check, so a failed or aborted transaction
                            // still allows the next joinMatch.
                            m_requesting = false;
                            if (committed) {
                                if (null != dataSnapshot.getValue()) {
                                    try {
                                        // The committed count is this player's arrival order. With
                                        // m_memberCount 4, values 1 to 4 give group 1, and value 5
                                        // gives ((5-1)/4)+1 = 2, so the path becomes
                                        // matchId/group2.
                                        int value = dataSnapshot.getValue(int.class);
                                        // Each group holds at most m_memberCount players
                                        int groupNumber = ((value - 1) / m_memberCount) + 1;
                                        String childGroup = matchId + "/group" + groupNumber;
                                        // push() only generates a new key on the client; nothing
                                        // is stored until updateChildren runs.
                                        String uniqueKey = m_database.getReference(childGroup).push().getKey();
                                        Map<String, Object> childUpdates = new HashMap<>();
                                        childUpdates.put(childGroup + "/" + uniqueKey, new Member(userName, score).toMap());
                                        // A multi-path update from the root writes the Member map
                                        // at group/key in a single operation.
                                        m_database.getReference().updateChildren(childUpdates);
                                        // The group path and key reported next match the groupPath
                                        // and uniqueKey parameters of submitMatchScore and
                                        // changeUserName.
                                        addListener(childGroup);
                                        FunctionLibrary.onJoinMatchSuc(m_matchType, childGroup, uniqueKey);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception exception) {
                    // runTransaction threw, so no onComplete will clear the flag; without this
                    // reset every later join would return early.
                    m_requesting = false;
                }
            }
            else {
                try {
                    m_requesting = true;
                    // Same counter logic as the classic branch. Only the member location differs,
                    // group/members/key, matching the Group shape read by the non-classic
                    // listener.
                    m_database.getReference(matchId).child("counter").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                            if (null == mutableData) {
                                return Transaction.success(mutableData);
                            }
                            if (null == mutableData.getValue()) {
                                mutableData.setValue(1);
                            }
                            else {
                                int currentValue = mutableData.getValue(int.class);
                                mutableData.setValue(++currentValue);
                            }
                            return Transaction.success(mutableData);
                        }
                        @Override
                        public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot dataSnapshot) {
                            m_requesting = false;
                            if (committed) {
                                if (null != dataSnapshot.getValue()) {
                                    try {
                                        int value = dataSnapshot.getValue(int.class);
                                        // Each group holds at most m_memberCount players
                                        int groupNumber = ((value - 1) / m_memberCount) + 1;
                                        String childGroup = matchId + "/group" + groupNumber;
                                        String uniqueKey = m_database.getReference(childGroup).child("members").push().getKey();
                                        Map<String, Object> childUpdates = new HashMap<>();
                                        childUpdates.put(childGroup + "/members/" + uniqueKey, new Member(userName, score).toMap());
                                        m_database.getReference().updateChildren(childUpdates);
                                        addListener(childGroup);
                                        FunctionLibrary.onJoinMatchSuc(m_matchType, childGroup, uniqueKey);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception exception) {
                    m_requesting = false;
                }
            }
        } while (false);
    }

    /**
     * Detaches m_listener from path and clears it. A missing database, no listener or an empty
     * path leaves everything unchanged, and a null path is caught.
     */
    public void removeListener(String path) {
        do {
            try {
                if (null == m_database) {
                    break;
                }
                if (null == m_listener) {
                    break;
                }
                if (path.isEmpty()) {
                    break;
                }
                m_database.getReference(path).removeEventListener(m_listener);
                m_listener = null;
            } catch (Exception ignored) {
            }
        } while (false);
    }

    /**
     * The flag is set before goOnline because goOnline returns early while m_onlineStarted is
     * false.
     */
    public void startOnline() {
        m_onlineStarted = true;
        goOnline();
    }

    /**
     * Overwrites just the score field of the player's entry, at group/key for classic matches and
     * group/members/key otherwise. Empty or null arguments leave the data unchanged.
     */
    public void submitMatchScore(String groupPath, String uniqueKey, int score) {
        do {
            if (null == m_database) {
                break;
            }
            try {
                if (m_matchType == MatchType.MATCH_CLASSIC_MATCH.ordinal()) {
                    if (!groupPath.isEmpty() && !uniqueKey.isEmpty()) {
                        m_database.getReference(groupPath).child(uniqueKey).child("score").setValue(score);
                    }
                }
                else {
                    if (!groupPath.isEmpty() && !uniqueKey.isEmpty()) {
                        m_database.getReference(groupPath).child("members").child(uniqueKey).child("score").setValue(score);
                    }
                }
            } catch (Exception ignored) {
            }
        } while (false);
    }
}
