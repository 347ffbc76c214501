/*
 * Holds one DAO per entity for a single session: for each DAO the constructor clones the DaoConfig
 * shared through DaoMaster, gives the clone its own identity scope, builds the DAO on it and
 * registers the DAO under its entity class so the generic session methods can find it.
 */
package com.ads.oil.mode.source.locality.dao;

import com.ads.oil.mode.LeaseRecordData;
import com.ads.oil.mode.UpLoadData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig leaseRecordDataDaoConfig;
    private final DaoConfig upLoadDataDaoConfig;

    private final LeaseRecordDataDao leaseRecordDataDao;
    private final UpLoadDataDao upLoadDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made by the same
        // DaoMaster; get returns null, and the clone call then throws, if DaoMaster never
        // registered the DAO.
        leaseRecordDataDaoConfig = daoConfigMap.get(LeaseRecordDataDao.class).clone();
        leaseRecordDataDaoConfig.initIdentityScope(type);

        upLoadDataDaoConfig = daoConfigMap.get(UpLoadDataDao.class).clone();
        upLoadDataDaoConfig.initIdentityScope(type);

        leaseRecordDataDao = new LeaseRecordDataDao(leaseRecordDataDaoConfig, this);
        upLoadDataDao = new UpLoadDataDao(upLoadDataDaoConfig, this);

        registerDao(LeaseRecordData.class, leaseRecordDataDao);
        registerDao(UpLoadData.class, upLoadDataDao);
    }

    public LeaseRecordDataDao getLeaseRecordDataDao() {
        return leaseRecordDataDao;
    }

    public UpLoadDataDao getUpLoadDataDao() {
        return upLoadDataDao;
    }

}
